// Stand-in for Play Billing's QueryPurchasesParams.Builder: the product type.
package purchases;

public final class PurchasesQueryBuilder {
    public String productType;
}
