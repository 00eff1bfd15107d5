// Stand-in for Play Billing's logging and bundle helper.
package com.google.android.gms.internal.play_billing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import billing.client.BillingResults;

import com.android.billingclient.api.BillingResult;

public final class p_2 {
    public static void f(String tag, String message) {
        Log.v(tag, message);
    }

    public static void g(String tag, String message) {
        Log.w(tag, message);
    }

    public static void h(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }

    public static Bundle b(boolean api9Supported, boolean api19Supported, String libraryVersion) {
        Bundle bundle = new Bundle();
        bundle.putString("libraryVersion", libraryVersion);
        return bundle;
    }

    public static BillingResult d(Intent data, String tag) {
        return data == null ? BillingResults.INTERNAL_ERROR
                : BillingResults.of(data.getIntExtra("responseCode", 6), e(data.getExtras(), tag));
    }

    public static String e(Bundle bundle, String tag) {
        return bundle == null ? "" : bundle.getString("debugMessage", "");
    }
}
