package com.tuya.smart.activator.core.usecase.bean;

/**
 * The product of a device found for pairing: its icon and name.
 */
public class ProductInfoBean {
    private String icon;
    private String name;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
