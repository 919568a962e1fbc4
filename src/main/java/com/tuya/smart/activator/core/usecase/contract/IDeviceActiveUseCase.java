package com.tuya.smart.activator.core.usecase.contract;

import com.tuya.smart.common.light.ActivationRequest;

/**
 * One activation mode: start activates the request's devices, stop ends it.
 */
public interface IDeviceActiveUseCase {
    void start(ActivationRequest request);

    void stop();
}
