// Stand-in for the Facebook SDK's InAppPurchaseAutoLogger (compile-only).
package com.facebook.appevents.iap;

import android.content.Context;

public final class InAppPurchaseAutoLogger {
    public static void a(Object holder, InAppPurchaseUtils.BillingClientVersion version, Context context) {
    }
}
