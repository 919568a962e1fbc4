package com.tuya.smart.homepage.view.bean;

/**
 * A device or group shown on a room page.
 */
public interface IDevUIBean {
    String getId();
}
