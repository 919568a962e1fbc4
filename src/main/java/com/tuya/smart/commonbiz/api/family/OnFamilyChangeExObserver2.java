/*
 * Adds home list events; FamilyServiceImpl sends onHomeListChanged after each successful home list
 * query, with the current home's bean.
 */
package com.tuya.smart.commonbiz.api.family;

import com.tuya.smart.home.sdk.bean.HomeBean;

import java.util.List;

public interface OnFamilyChangeExObserver2 extends OnFamilyChangeExObserver {
    void onFamilyDataLoaded(boolean isLoadSuccess);

    void onHomeListChanged(List<HomeBean> homeBeanList, HomeBean defaultHomeBean);
}
