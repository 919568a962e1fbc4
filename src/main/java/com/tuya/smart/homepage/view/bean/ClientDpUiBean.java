package com.tuya.smart.homepage.view.bean;

/**
 * One quick function of a device card: a data point of the device, its name and its value.
 */
public class ClientDpUiBean {
    private final String devId;
    private final String id;
    private final String name;
    private final Object value;

    public ClientDpUiBean(String devId, String id, String name, Object value) {
        this.devId = devId;
        this.id = id;
        this.name = name;
        this.value = value;
    }

    public String getDevId() {
        return devId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public boolean isBoolDp() {
        return value instanceof Boolean;
    }
}
