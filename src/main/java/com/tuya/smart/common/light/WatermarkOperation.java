/*
 * Camera device item that pairs the "basic_osd" dp code with the WATERMARK notify action;
 * everything else comes from BaseCameraDeviceItem, which receives the device bean.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.tuya.smart.camera.utils.event.model.CameraNotifyModel;

public class WatermarkOperation extends BaseCameraDeviceItem {

    public WatermarkOperation(CameraDeviceBean cameraDeviceBean) {
        super(cameraDeviceBean);
    }

    @Override
    public String getDpCode() {
        return "basic_osd";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.WATERMARK;
    }

}
