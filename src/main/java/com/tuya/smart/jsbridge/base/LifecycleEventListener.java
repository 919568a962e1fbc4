package com.tuya.smart.jsbridge.base;

/**
 * Told the lifecycle of the web container's host screen.
 */
public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();

    void onHostStop();
}
