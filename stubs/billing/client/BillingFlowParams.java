// Stand-in for Play Billing's BillingFlowParams: account and profile ids, product offers, subscription update.
package billing.client;

import java.util.List;

import subscription.SubscriptionUpdateBuilder;

public final class BillingFlowParams {
    public final String obfuscatedAccountId;
    public final String obfuscatedProfileId;
    public final List<ProductOffer> productOffers;
    public final SubscriptionUpdateBuilder subscriptionUpdate;

    public BillingFlowParams(String obfuscatedAccountId, String obfuscatedProfileId, List<ProductOffer> productOffers,
            SubscriptionUpdateBuilder subscriptionUpdate) {
        // Checks nothing; Play Billing's builder rejects an empty product list.
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.obfuscatedProfileId = obfuscatedProfileId;
        this.productOffers = productOffers;
        this.subscriptionUpdate = subscriptionUpdate;
    }
}
