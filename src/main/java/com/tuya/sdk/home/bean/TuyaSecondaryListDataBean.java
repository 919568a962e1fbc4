package com.tuya.sdk.home.bean;

import com.tuya.smart.sdk.bean.ProductBean;

import java.util.List;

/**
 * The secondary home detail: the products of the home's devices and groups.
 */
public class TuyaSecondaryListDataBean {
    public List<ProductBean> productList;

    public TuyaSecondaryListDataBean(List<ProductBean> productList) {
        this.productList = productList;
    }

    public List<ProductBean> getProductList() {
        return productList;
    }
}
