/*
 * Maps the "ipc_ap_sync_time" data point code to the IPC_AP_SYNC_TIME notify action, leaving all
 * other item behavior to BaseCameraDeviceItem, which receives the bean.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.tuya.smart.camera.utils.event.model.CameraNotifyModel;

public class IpcApSyncTimeModel extends BaseCameraDeviceItem {
    public IpcApSyncTimeModel(CameraDeviceBean bean) {
        super(bean);
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.IPC_AP_SYNC_TIME;
    }

    @Override
    public String getDpCode() {
        return "ipc_ap_sync_time";
    }
}
