package com.tuya.smart.homepage.device.list.base;

/**
 * The pull-to-refresh around a device list.
 */
public interface IPullView {
    boolean isPullDown();
}
