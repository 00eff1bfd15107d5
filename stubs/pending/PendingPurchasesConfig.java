// Stand-in for Play Billing's PendingPurchasesParams.
package pending;

public final class PendingPurchasesConfig {
    public PendingPurchasesConfig(int flags) {
    }
}
