// Stand-in for Play Billing's table of common BillingResults.
package billing.client;

import com.android.billingclient.api.BillingResult;

/**
 * Holds four preset results, each built by of from a response code and a message.
 */
public final class BillingResults {
    public static final BillingResult OK = of(0, "");
    public static final BillingResult SERVICE_DISCONNECTED = of(-1, "disconnected");
    public static final BillingResult UNAVAILABLE = of(3, "unavailable");
    public static final BillingResult INTERNAL_ERROR = of(6, "internal error");

    public static BillingResult of(int responseCode, String debugMessage) {
        BillingResultBuilder builder = BillingResult.newBuilder();
        builder.responseCode = responseCode;
        builder.debugMessage = debugMessage;
        return builder.toBillingResult();
    }
}
