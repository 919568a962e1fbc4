/*
 * Posts the product id to the "tuya.m.product.default.image.list" API at version 1.0. The listener
 * receives the response asynchronously, parsed as a list of ProductImageBean.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaApiParams;
import com.tuya.smart.panel.usecase.panelmore.bean.ProductImageBean;

import java.util.ArrayList;

public class ProductImageListRequest extends Business {

    public void requestProductImages(String productId, final ResultListener<ArrayList<ProductImageBean>> responseListener) {
        TuyaApiParams apiParams = new ApiParams("tuya.m.product.default.image.list", "1.0");
        apiParams.putPostData("productId", productId);
        asyncArrayList(apiParams, ProductImageBean.class, responseListener);
    }

}
