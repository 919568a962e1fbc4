/*
 * Maps the "sd_format_state" data point code to the SDCARD notify action with the PROGRESS
 * sub-action, leaving all other item behavior to BaseCameraDeviceItem, which receives the bean.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.tuya.smart.camera.utils.event.model.CameraNotifyModel;

public class SdFormatProgressModel extends BaseCameraDeviceItem {
    public SdFormatProgressModel(CameraDeviceBean bean) {
        super(bean);
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.SDCARD;
    }

    @Override
    public CameraNotifyModel.SUB_ACTION getSubAction() {
        return CameraNotifyModel.SUB_ACTION.PROGRESS;
    }

    @Override
    public String getDpCode() {
        return "sd_format_state";
    }
}
