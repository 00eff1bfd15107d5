/*
 * Pairs product details with an offer token, both read once from a builder and fixed afterwards.
 */
package billing.client;

import com.android.billingclient.api.ProductDetails;

/**
 * Offer paired with a specific {@link ProductDetails} instance.
 */
public final class ProductOffer {

  /**
   * {@link ProductDetails} associated with this offer.
   */
  public final ProductDetails productDetails;

  /**
   * Offer token associated with this offer.
   */
  public final String offerToken;

  /**
   * Copies the builder's a and b fields, so later changes to the builder do not reach this offer.
   */
  public ProductOffer(com.android.billingclient.api.a_2 builder) {
    productDetails = builder.a;
    offerToken = builder.b;
  }
}
