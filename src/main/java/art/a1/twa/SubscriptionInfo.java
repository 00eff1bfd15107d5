/*
 * One subscription offer as the page gets it in window.subscriptionInfoList: the product, its base
 * plan and the offer's first pricing phase. Gson writes the fields under these names.
 */
package art.a1.twa;

public final class SubscriptionInfo {
    public final String productId;
    public final String basePlanId;
    public final String priceString;
    public final double priceValue;
    public final String priceCurrencyCode;

    public SubscriptionInfo(String productId, String basePlanId, String priceString, double priceValue, String priceCurrencyCode) {
        this.productId = productId;
        this.basePlanId = basePlanId;
        this.priceString = priceString;
        this.priceValue = priceValue;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    @Override
    public String toString() {
        return "SubscriptionInfo{productId='" + productId + "', basePlanId='" + basePlanId + "', priceString='"
                + priceString + "', priceValue=" + priceValue + ", priceCurrencyCode='" + priceCurrencyCode + "'}";
    }
}
