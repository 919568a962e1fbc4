package com.tuya.smart.home.sdk.bean;

/**
 * A product's reference, kept on the device by its productId.
 */
public class ProductRefBean {
    public String productId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
