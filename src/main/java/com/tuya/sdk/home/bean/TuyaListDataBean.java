package com.tuya.sdk.home.bean;

import com.tuya.smart.home.sdk.bean.HomeBean;

/**
 * The home detail as the cloud answers it: the home with its rooms (naming their devices and groups
 * by id), its devices, its groups and what is shared with the user.
 */
public class TuyaListDataBean extends HomeBean {
    /** The cloud's time of the answer: a device report of that time or later is newer than its dps. */
    private long t;

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }
}
