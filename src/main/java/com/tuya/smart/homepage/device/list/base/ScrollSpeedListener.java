package com.tuya.smart.homepage.device.list.base;

/**
 * Told whether a list scrolls slowly enough to load images.
 */
public interface ScrollSpeedListener {
    void onScrollSlow();

    void onScrollFast();
}
