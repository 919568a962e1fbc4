package com.tuya.smart.sdk.bean;

/**
 * A product as the cloud describes it: its category and whether its devices have Wi-Fi.
 */
public class ProductBean {
    public String id;
    public String name;
    public String category;
    public boolean wifi;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean hasWifi() {
        return wifi;
    }

    public boolean isWifi() {
        return wifi;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }
}
