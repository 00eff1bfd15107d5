// Stand-in for Play Billing's QueryProductDetailsParams: the queried products.
package billing.client;

import java.util.List;

import query.ProductListBuilder;

public final class QueryProductDetailsParams {
    public final List productList;

    public QueryProductDetailsParams(ProductListBuilder builder) {
        this.productList = builder.productList;
    }
}
