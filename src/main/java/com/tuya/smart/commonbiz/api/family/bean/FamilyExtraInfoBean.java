package com.tuya.smart.commonbiz.api.family.bean;

/**
 * What the cloud keeps about a home beside its detail (tuya.m.location.extend.list).
 */
public class FamilyExtraInfoBean {
    private boolean defaultHome;

    public boolean getDefaultHome() {
        return defaultHome;
    }

    public void setDefaultHome(boolean defaultHome) {
        this.defaultHome = defaultHome;
    }
}
