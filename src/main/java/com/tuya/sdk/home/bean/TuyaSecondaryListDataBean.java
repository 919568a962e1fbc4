package com.tuya.sdk.home.bean;

import com.tuya.smart.home.sdk.bean.DeviceBizPropBean;
import com.tuya.smart.sdk.bean.ProductBean;

import java.util.List;

/**
 * The secondary home detail: the products of the home's devices and groups, and the devices'
 * business properties.
 */
public class TuyaSecondaryListDataBean {
    public List<ProductBean> productList;
    public List<DeviceBizPropBean> deviceBizPropList;

    public List<ProductBean> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductBean> productList) {
        this.productList = productList;
    }

    public List<DeviceBizPropBean> getDeviceBizPropList() {
        return deviceBizPropList;
    }

    public void setDeviceBizPropList(List<DeviceBizPropBean> deviceBizPropList) {
        this.deviceBizPropList = deviceBizPropList;
    }
}
