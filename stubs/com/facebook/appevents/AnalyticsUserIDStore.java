// Stand-in for the Facebook SDK's AnalyticsUserIDStore (compile-only).
package com.facebook.appevents;

public final class AnalyticsUserIDStore {
    public static void a() {
    }
}
