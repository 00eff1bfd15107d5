package billing.client;

import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;

/**
 * Listener for purchase queries.
 */
public interface PurchasesResponseListener {
  /**
   * Called when a purchases query completes.
   *
   * @param result Overall billing result for the query.
   * @param purchases Purchases returned by the query.
   */
  void onPurchasesResponse(BillingResult result, ArrayList purchases);
}
