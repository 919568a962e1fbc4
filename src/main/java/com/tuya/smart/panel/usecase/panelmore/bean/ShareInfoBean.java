package com.tuya.smart.panel.usecase.panelmore.bean;

/**
 * The user who shared a group with this one.
 */
public class ShareInfoBean {
    private String name;
    private String mobile;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
