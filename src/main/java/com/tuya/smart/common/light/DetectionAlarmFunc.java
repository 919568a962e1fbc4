/*
 * Settings entry for a camera's detection alarm switch. It is offered only when the device
 * manager's bqpqpqb reports support. It renders as a spacer plus a switch whose state is read from
 * pppppqd, and user toggles are forwarded to pqdbppq. A null manager hides the entry and makes
 * every call a no-op.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.os.Handler;

import com.tuya.smart.camera.base.func.DevFunc;
import com.tuya.smart.camera.base.func.ICameraFunc;
import com.tuya.smart.camera.base.utils.DelegateUtil;
import com.tuya.smart.camera.devicecontrol.ITuyaMqttCameraDeviceManager;
import com.tuya.smart.camera.uiview.adapter.item.IDisplayableItem;
import com.tuya.smart.camera.uiview.adapter.item.NormaItem;
import com.tuya.smart.camera.uiview.adapter.item.SpaceItem;
import com.tuya.smart.ipc.camera.ui.R;

import java.util.ArrayList;
import java.util.List;

public class DetectionAlarmFunc extends DevFunc {


    public ITuyaMqttCameraDeviceManager cameraManager;

    public DetectionAlarmFunc(ITuyaMqttCameraDeviceManager cameraManager,int nameId) {
        super(nameId);
        this.cameraManager=cameraManager;
    }

    @Override
    public List<IDisplayableItem> getDisplayableItemClassType(Context context) {
        List<IDisplayableItem> items=new ArrayList<>();
        items.add(new SpaceItem());
        items.add(DelegateUtil.generateSwitchItem(getId(),context.getString(getNameResId()), NormaItem.LOCATE.MIDDLE,cameraManager!=null&&cameraManager.pppppqd()));
        return items;
    }

    @Override
    public int getNameResId() {
        return R.string.ipc_detection_alarm_switch;
    }

    @Override
    public boolean isSupport() {
        return cameraManager!=null&&cameraManager.bqpqpqb();
    }

    @Override
    public void onOperate(String key, ICameraFunc.OPERATE_TYPE operate_type, boolean isOn, Handler handler) {
        // The key and operate type are not consulted; only isOn is forwarded.
        if (cameraManager!=null) cameraManager.pqdbppq(isOn);
    }


}
