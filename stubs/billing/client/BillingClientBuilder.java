// Stand-in for Play Billing's BillingClient.Builder: the context, purchases listener and pending-purchases params.
package billing.client;

import android.content.Context;

import pending.PendingPurchasesConfig;

public final class BillingClientBuilder {
    public final Context context;
    public PurchasesUpdatedListener listener;
    public PendingPurchasesConfig pendingPurchasesParams;

    public BillingClientBuilder(Context context) {
        this.context = context;
    }
}
