/*
 * Settings row for remote unlock, with a plain item and no subtitle. It is offered only when a
 * device manager is present and reports remote-unlock support.
 */
package com.tuya.smart.common.light;

import android.content.Context;

import com.tuya.smart.camera.base.func.DevFunc;
import com.tuya.smart.camera.base.utils.DelegateUtil;
import com.tuya.smart.camera.devicecontrol.ITuyaMqttCameraDeviceManager;
import com.tuya.smart.camera.uiview.adapter.item.CheckClickItem;
import com.tuya.smart.camera.uiview.adapter.item.IDisplayableItem;
import com.tuya.smart.camera.uiview.adapter.item.NormaItem;
import com.tuya.smart.ipc.camera.ui.R;

import java.util.ArrayList;
import java.util.List;

public class UnlockSettingFunc extends DevFunc {

    /**
     * May be null. isSupport then returns false instead of throwing.
     */
    public ITuyaMqttCameraDeviceManager deviceManager;

    public UnlockSettingFunc(int type,ITuyaMqttCameraDeviceManager deviceManager) {
        super(type);
        this.deviceManager = deviceManager;
    }

    @Override
    public List<IDisplayableItem> getDisplayableItemClassType(Context context) {
        List<IDisplayableItem> list = new ArrayList<>();
        // The empty string gives the row no subtitle, unlike rows that show a current value.
        list.add(DelegateUtil.generateCheckClickItem(getId(), context.getString(getNameResId()),
                "", NormaItem.LOCATE.MIDDLE, CheckClickItem.CHECK_STATUS.NONE, true));
        return list;
    }

    @Override
    public int getNameResId() {
        return R.string.ipc_settings_remote_unlock;
    }

    @Override
    public boolean isSupport() {
        // Short-circuit: the support query runs only when a manager was supplied.
        return deviceManager != null && deviceManager.isSupportRemoteUnlock();
    }

    @Override
    public String dynamicTypeName() {
        // Fixed type name for this row, the same for every instance.
        return "CameraSetting_unlockItem";
    }
}
