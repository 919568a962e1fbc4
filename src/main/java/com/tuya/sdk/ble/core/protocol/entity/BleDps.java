/*
 * Immutable holder pairing a parsed BLEDpResponseBean with the report's type, flag and time; the
 * fields are final and set only by the constructor.
 */
package com.tuya.sdk.ble.core.protocol.entity;

import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;

/**
 * Dps a device reported, with its report type, flag and time (seconds, 0 for none).
 */
public class BleDps {
    private final int type;
    private final int flag;
    private final int time;
    /**
     * Stored by reference; the holder does not copy it or check it for null.
     */
    private final BLEDpResponseBean dpResponseBean;

    public BleDps(int type, int flag, int time, BLEDpResponseBean dpResponseBean) {
        this.type = type;
        this.flag = flag;
        this.time = time;
        this.dpResponseBean = dpResponseBean;
    }

    public int getType() {
        return type;
    }

    public int getFlag() {
        return flag;
    }

    public int getTime() {
        return time;
    }

    public BLEDpResponseBean getDpResponseBean() {
        return dpResponseBean;
    }
}
