// Stand-in for Play Billing's log-event factories (compile-only).
package billing.client;

import com.android.billingclient.api.BillingResult;
import com.google.android.gms.internal.play_billing.N0_2;

/**
 * Each factory ignores its arguments and returns a new, empty N0_2.
 */
public final class BillingErrors {
    public static N0_2 failure(int reason, int operation, BillingResult result) {
        return new N0_2();
    }

    public static N0_2 failureWithDetails(int reason, int operation, BillingResult result, String details) {
        return new N0_2();
    }

    public static N0_2 success(int operation) {
        return new N0_2();
    }
}
