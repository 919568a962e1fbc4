package com.tuya.smart.homepage.trigger.api.listener;

import com.tuya.smart.common.light.BaseLifecycle;

import java.util.List;

/**
 * Works on the listeners of the home's devices while their manager is locked.
 */
public interface DevicesListenerHandle {
    void handle(List<BaseLifecycle> listeners);
}
