// Stand-in for Play Billing's service connection (compile-only).
package billing.client;

import com.android.billingclient.api.BillingResult;

public final class ServiceConnectionState {
    public final Object lock = new Object();
    public boolean cancelled;
    public BillingClientImpl client;

    public void deliverResult(BillingResult result) {
    }
}
