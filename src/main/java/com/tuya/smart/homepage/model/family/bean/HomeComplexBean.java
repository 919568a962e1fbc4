/*
 * Holds the three values as given. The getters return them without copying, so the list and map
 * are shared with whoever built the bean, and any of them may be null if passed so.
 */
package com.tuya.smart.homepage.model.family.bean;

import com.tuya.smart.commonbiz.api.family.bean.FamilyExtraInfoBean;
import com.tuya.smart.home.sdk.bean.HomeBean;

import java.util.List;
import java.util.Map;

/**
 * The homes the user may enter, the current one, and the homes' extra info, loaded together.
 */
public class HomeComplexBean {
    private final List<HomeBean> availableFamilies;
    private final HomeBean currentFamily;
    /**
     * Keyed by home id as a Long, so a lookup with an Integer key finds nothing.
     */
    private final Map<Long, FamilyExtraInfoBean> homeExtras;

    public HomeComplexBean(List<HomeBean> availableFamilies, HomeBean currentFamily, Map<Long, FamilyExtraInfoBean> homeExtras) {
        this.availableFamilies = availableFamilies;
        this.currentFamily = currentFamily;
        this.homeExtras = homeExtras;
    }

    public List<HomeBean> getAvailableFamilies() {
        return availableFamilies;
    }

    public HomeBean getCurrentFamily() {
        return currentFamily;
    }

    public Map<Long, FamilyExtraInfoBean> getHomeExtras() {
        return homeExtras;
    }
}
