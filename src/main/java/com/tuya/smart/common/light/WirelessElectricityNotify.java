/*
 * Camera device item that links the data point code "wireless_electricity" to the ELECTRIC notify
 * action, so that data point's changes map to that camera event.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.tuya.smart.camera.utils.event.model.CameraNotifyModel;

public class WirelessElectricityNotify extends BaseCameraDeviceItem {
    public WirelessElectricityNotify(CameraDeviceBean cameraDeviceBean) {
        super(cameraDeviceBean);
    }

    @Override
    public String getDpCode() {
        return "wireless_electricity";
    }

    @Override
    public CameraNotifyModel.ACTION getNotifyAction() {
        return CameraNotifyModel.ACTION.ELECTRIC;
    }
}
