/* Stand-in for Huawei's ProductInfo. */
package com.huawei.hms.iap.entity;

/**
 * Only the product ID is kept, unlike HMS ProductInfo, which also gives the price and name.
 */
public class ProductInfo {
    private String productId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
