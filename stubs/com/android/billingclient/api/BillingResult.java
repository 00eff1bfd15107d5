// Stand-in for Play Billing's BillingResult: a response code and a debug message.
package com.android.billingclient.api;

import billing.client.BillingResultBuilder;

/**
 * Holds a response code and a debug message; zzb and zza set them directly.
 */
public final class BillingResult {
    private int responseCode;
    private String debugMessage = "";

    public static BillingResultBuilder newBuilder() {
        return new BillingResultBuilder();
    }

    public static void zzb(BillingResult result, int responseCode) {
        result.responseCode = responseCode;
    }

    public static void zza(BillingResult result, String debugMessage) {
        result.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode + ", Debug Message: " + debugMessage;
    }
}
