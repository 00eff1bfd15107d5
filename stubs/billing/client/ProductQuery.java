// Stand-in for Play Billing's QueryProductDetailsParams.Product(.Builder): a product id and type.
package billing.client;

public final class ProductQuery {
    public String productId;
    public String productType;

    public ProductQuery build() {
        return this;
    }
}
