/*
 * Adds a face-detection switch to a camera's settings, backed by the "ipc_face_detection" data
 * point on the device manager. isSupport decides whether the switch is offered,
 * getDisplayableItemClassType builds one switch row from the data point's current value, and
 * onOperate publishes the new value and reports the outcome to the caller's Handler.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.os.Handler;

import com.tuya.smart.camera.base.func.ICameraFunc;
import com.tuya.smart.camera.base.utils.DelegateUtil;
import com.tuya.smart.camera.devicecontrol.ITuyaMqttCameraDeviceManager;
import com.tuya.smart.camera.devicecontrol.operate.IPublishDpsCallback;
import com.tuya.smart.camera.uiview.adapter.item.IDisplayableItem;
import com.tuya.smart.camera.uiview.adapter.item.NormaItem;
import com.tuya.smart.ipc.camera.ui.R;

import java.util.ArrayList;
import java.util.List;

public class FaceDetectionFunc extends BaseCameraFunc2 {
    public FaceDetectionFunc(ITuyaMqttCameraDeviceManager iTuyaMqttCameraDeviceManager) {
        super(iTuyaMqttCameraDeviceManager);
    }

    @Override
    public String getId() {
        return "FuncFaceDetection";
    }

    @Override
    public int getNameResId() {
        return R.string.ipc_face_detection;
    }

    @Override
    public boolean isSupport() {
        ITuyaMqttCameraDeviceManager manager = this.deviceManager;
        if (manager == null) {
            return false;
        }
        // Not a restricted model, or restriction not enabled: support follows the data point
        // alone. Restricted with restriction enabled: the feature must also be authorized, else
        // false.
        return manager.isRestrictedModel() ? this.deviceManager.isRestrictionEnabled() ? this.deviceManager.isFeatureAuthorized() ? this.deviceManager.querySupportByDPCode("ipc_face_detection") : false : this.deviceManager.querySupportByDPCode("ipc_face_detection") : this.deviceManager.querySupportByDPCode("ipc_face_detection");
    }

    @Override
    public List<IDisplayableItem> getDisplayableItemClassType(Context context) {
        // Boolean.TRUE.equals makes a missing, null or false value show the switch as off.
        boolean isTrue = Boolean.TRUE.equals(this.deviceManager.queryValueByDPCode("ipc_face_detection", Boolean.class));
        ArrayList arrayList = new ArrayList();
        // Exactly one row is returned, placed in the MIDDLE position.
        arrayList.add(DelegateUtil.generateSwitchItem(getId(), context.getString(getNameResId()), NormaItem.LOCATE.MIDDLE, isTrue));
        return arrayList;
    }

    @Override
    public void onOperate(String funcId, ICameraFunc.OPERATE_TYPE operateType, boolean checked, final Handler handler) {
        // With no manager nothing is published and the handler receives no message at all.
        if (this.deviceManager == null) {
            return;
        }
        // funcId and operateType are ignored; only checked is sent. The handler receives 1679 on
        // success and 1680 on error, both empty messages.
        this.deviceManager.publishDps("ipc_face_detection", Boolean.valueOf(checked), new IPublishDpsCallback() {
            @Override
            public void onSuccess() {
                handler.sendEmptyMessage(1679);
            }

            @Override
            public void onError(String code, String message) {
                handler.sendEmptyMessage(1680);
            }
        });
    }
}
