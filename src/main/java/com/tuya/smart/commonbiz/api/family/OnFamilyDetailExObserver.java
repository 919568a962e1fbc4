package com.tuya.smart.commonbiz.api.family;

import com.tuya.smart.home.sdk.bean.HomeBean;

/**
 * A detail observer that hears apart of a detail read from the local cache.
 */
public interface OnFamilyDetailExObserver extends OnFamilyDetailObserver {
    void onFamilyDetailExChanged(HomeBean homeBean);
}
