/*
 * Camera device item that gives BaseCameraDeviceItem the key onvif_ip_addr and the ON_VIF_IP
 * notify action.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.tuya.smart.camera.utils.event.model.CameraNotifyModel;

public class OnvifIpNotify extends BaseCameraDeviceItem {
    public OnvifIpNotify(CameraDeviceBean ipcDevBean) {
        super(ipcDevBean);
    }

    @Override
    public String getIpKey() {
        return "onvif_ip_addr";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.ON_VIF_IP;
    }
}
