package com.tuya.smart.activator.core.api.listener;

/**
 * A mesh activation's listener: also told when the whole batch has finished.
 */
public interface ITyMeshDeviceActiveListener extends ITyDeviceActiveListener {
    void onFinish();
}
