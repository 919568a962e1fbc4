/*
 * Camera settings entry for PIR configuration, labelled with ipc_pir_set. It is offered only when
 * a device manager is present and that manager reports PIR support.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.camera.base.func.DevFunc;
import com.tuya.smart.camera.devicecontrol.ITuyaMqttCameraDeviceManager;
import com.tuya.smart.ipc.camera.ui.R;

public class PirSettingFunc extends DevFunc {
    public ITuyaMqttCameraDeviceManager deviceManager;

    public PirSettingFunc(ITuyaMqttCameraDeviceManager manager, int id) {
        super(id);
        this.deviceManager = manager;
    }

    @Override
    public int getNameResId() {
        return R.string.ipc_pir_set;
    }

    @Override
    public boolean isSupport() {
        // A null manager counts as unsupported, so the entry never shows without one.
        if (deviceManager != null) {
            return deviceManager.isPirSupported();
        }
        return false;
    }
}
