// Stand-in for Play Billing's billing-config result callback passed to the service (compile-only).
package billing.client;

public final class BillingConfigCallback {
    public BillingConfigCallback(BillingLogger logger, int inAppApiLevel, int operation) {
    }
}
