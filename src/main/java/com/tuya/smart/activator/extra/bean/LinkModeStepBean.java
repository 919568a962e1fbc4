package com.tuya.smart.activator.extra.bean;

import java.io.Serializable;

/**
 * One step of a guide that puts a device into pairing mode (such as "hold the button for 5 s").
 */
public class LinkModeStepBean implements Serializable {
    private String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
