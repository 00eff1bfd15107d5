// Stand-in for Play Billing's QueryProductDetailsParams.Builder: the product list.
package query;

import java.util.List;

public final class ProductListBuilder {
    public List productList;

    public ProductListBuilder(int flags, boolean unused) {
    }

    public void setProductList(List productList) {
        this.productList = productList;
    }
}
