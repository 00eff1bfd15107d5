// Stand-in for Play Billing's PurchasesUpdatedListener.
package billing.client;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Receives a purchase update's result and its purchases.
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
