/*
 * Camera device item that fixes its data point code to "motion_timer_switch", its action to
 * MOTION_MONITOR and its sub-action to ALL_TIME, and passes the device bean to the base class.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.tuya.smart.camera.utils.event.model.CameraNotifyModel;

public class MotionMonitorNotifyModel extends BaseCameraDeviceItem {
    public MotionMonitorNotifyModel(CameraDeviceBean cameraDeviceBean) {
        super(cameraDeviceBean);
    }

    @Override
    public String getDpCode() {
        return "motion_timer_switch";
    }

    @Override
    public CameraNotifyModel.SUB_ACTION getSubAction() {
        return CameraNotifyModel.SUB_ACTION.ALL_TIME;
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.MOTION_MONITOR;
    }
}
