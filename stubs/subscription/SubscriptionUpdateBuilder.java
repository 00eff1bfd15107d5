// Stand-in for Play Billing's SubscriptionUpdateParams(.Builder): old purchase token and replacement mode.
package subscription;

public final class SubscriptionUpdateBuilder {
    public String oldPurchaseToken;
    public int replacementMode;
    public boolean isDefault;
}
