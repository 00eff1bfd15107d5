// Stand-in for Play Billing's ProductDetailsParams.Builder (obfuscated): product details and offer token.
package com.android.billingclient.api;

import billing.client.ProductOffer;

public final class a_2 {
    public ProductDetails a;
    public String b;

    public void b(ProductDetails productDetails) {
        this.a = productDetails;
    }

    public ProductOffer a() {
        return new ProductOffer(this);
    }
}
