/*
 * Camera notification setting for pet detection. It hands the base class the current value of the
 * inherited dpItem, the type key "pet_detection" and the PET_FILTER action.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.tuya.smart.camera.utils.event.model.CameraNotifyModel;

public class PetDetectionNotify extends BaseCameraNotify {

    public PetDetectionNotify(CameraDeviceBean deviceBean) {
        super(deviceBean);
    }

    @Override
    public Object getDpValue() {
        return dpItem.getCurDpValue();
    }

    @Override
    public String getTypeKey() {
        return "pet_detection";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.PET_FILTER;
    }
}
