// Stand-in for the Facebook SDK's ActivityLifecycleTracker (compile-only).
package com.facebook.appevents.internal;

public final class ActivityLifecycleTracker {
    public static void a() {
    }

    public static void e() {
    }
}
