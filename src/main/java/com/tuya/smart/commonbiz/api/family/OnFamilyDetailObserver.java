package com.tuya.smart.commonbiz.api.family;

import com.tuya.smart.home.sdk.bean.HomeBean;

/**
 * Told each detail of the current family, from the cloud or the cache.
 */
public interface OnFamilyDetailObserver {
    void onGetCurrentFamilyDetail(HomeBean homeBean);
}
