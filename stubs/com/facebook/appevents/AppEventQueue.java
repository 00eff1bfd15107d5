// Stand-in for the Facebook SDK's AppEventQueue (compile-only).
package com.facebook.appevents;

/**
 * All five methods have empty bodies and do nothing.
 */
public final class AppEventQueue {
    public static void a(AccessTokenAppIdPair accessTokenAppId, SessionEventsState state) {
    }

    public static void b(FlushReason reason) {
    }

    public static void c() {
    }

    public static void d(AccessTokenAppIdPair accessTokenAppId, AppEvent event) {
    }

    public static void f() {
    }
}
