// Stand-in for the Facebook SDK's InAppPurchaseUtils (compile-only).
package com.facebook.appevents.iap;

public final class InAppPurchaseUtils {
    public static final class BillingClientVersion {
    }
}
