package com.tuya.sdk.ble.core.bean;

import java.util.List;

/**
 * The property of an enum dp: its values, by index.
 */
public class EnumSchemaExBean {
    private List<String> range;

    public List<String> getRange() {
        return range;
    }

    public void setRange(List<String> range) {
        this.range = range;
    }
}
