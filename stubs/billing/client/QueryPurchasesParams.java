// Stand-in for Play Billing's QueryPurchasesParams: the product type queried.
package billing.client;

import purchases.PurchasesQueryBuilder;

public final class QueryPurchasesParams {
    public final String productType;

    public QueryPurchasesParams(PurchasesQueryBuilder builder) {
        this.productType = builder.productType;
    }
}
