package com.tuya.smart.activator.extra.bean;

/**
 * A kind of device one can pair, as the cloud's category lists give it: its name and icon.
 */
public class CategoryLevelThirdBean {
    private String name;
    private String icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
