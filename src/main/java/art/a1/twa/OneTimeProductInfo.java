/*
 * One one-time product as the page gets it in window.oneTimeProductInfoList. Gson writes the
 * fields under these names.
 */
package art.a1.twa;

public final class OneTimeProductInfo {
    public final String productId;
    public final String priceString;
    public final double priceValue;
    public final String priceCurrencyCode;

    public OneTimeProductInfo(String productId, String priceString, double priceValue, String priceCurrencyCode) {
        this.productId = productId;
        this.priceString = priceString;
        this.priceValue = priceValue;
        this.priceCurrencyCode = priceCurrencyCode;
    }
}
