package com.tuya.smart.android.user.bean;

/**
 * The cloud region the account lives in.
 */
public class Domain {
    public String regionCode;

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }
}
