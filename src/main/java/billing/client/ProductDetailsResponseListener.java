package billing.client;

import com.android.billingclient.api.BillingResult;

import java.util.List;

/**
 * Listener for a product-details query.
 */
public interface ProductDetailsResponseListener {
  /**
   * Called when a product-details query completes.
   *
   * @param billingResult Overall query result.
   * @param productDetailsList Returned product details.
   */
  void onProductDetailsResponse(
      BillingResult billingResult, List productDetailsList);
}
