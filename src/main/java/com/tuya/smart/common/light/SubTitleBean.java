package com.tuya.smart.common.light;

/**
 * A row with a title and a value beside it.
 */
public class SubTitleBean extends BaseCameraSettingsModel {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
