// Stand-in for Play Billing's response check result: a BillingResult and a log reason (compile-only).
package billing.client;

public final class ResponseCheck {
    public Object result;
    public int reason;
}
