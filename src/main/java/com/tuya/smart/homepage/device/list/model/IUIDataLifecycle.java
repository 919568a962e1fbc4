package com.tuya.smart.homepage.device.list.model;

/**
 * A data hub that lets go of its screen when the screen ends.
 */
public interface IUIDataLifecycle {
    void onDestroy();
}
