// Stand-in for the Facebook SDK's in-app-purchase lifecycle tracker init lambda (compile-only).
package com.facebook.appevents.iap;

public final class InAppPurchaseActivityLifecycleTracker$initializeIfNotInitialized$2 {
    public static void a() {
    }

    public static void b() {
    }
}
