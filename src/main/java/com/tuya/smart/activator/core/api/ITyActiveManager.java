package com.tuya.smart.activator.core.api;

import com.tuya.smart.common.light.ActivationRequest;

/**
 * Starts the activation the request's mode names; stopActive stops the one started last.
 */
public interface ITyActiveManager {
    void startActive(ActivationRequest request);

    void stopActive();
}
