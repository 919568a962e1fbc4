/*
 * Sends one cloud request with the device's product id, uuid and mac, and hands the answer, parsed
 * as a ProductInfoBean, to the listener.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.activator.core.usecase.bean.ProductInfoBean;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;

/**
 * Reads from the cloud the product (icon, name) of a device found for pairing.
 */
public class ProductInfoLoader extends Business {
    private static final String API_PRODUCT_INFO = "tuya.m.device.product.info";

    /**
     * All three values go as post data and may be null. The request needs a logged-in session.
     */
    public void getProductInfo(String productId, String uuid, String mac, ResultListener<ProductInfoBean> listener) {
        ApiParams params = new ApiParams(API_PRODUCT_INFO, "1.0");
        params.putPostData("productId", productId);
        params.putPostData("uuid", uuid);
        params.putPostData("mac", mac);
        params.setSessionRequire(true);
        asyncRequest(params, ProductInfoBean.class, listener);
    }
}
