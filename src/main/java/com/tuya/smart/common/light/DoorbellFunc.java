/*
 * Adds a doorbell-settings entry to a camera device's function list. It renders as a single
 * check-click row and is shown only when the device manager reports doorbell settings as
 * supported.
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

public class DoorbellFunc extends DevFunc {

    public ITuyaMqttCameraDeviceManager deviceManager;

    public DoorbellFunc(int id, ITuyaMqttCameraDeviceManager deviceManager) {
        super(id);
        this.deviceManager = deviceManager;
    }

    @Override
    public List<IDisplayableItem> getDisplayableItemClassType(Context context) {
        List<IDisplayableItem> list = new ArrayList<>();
        // The row's label is the localized name string, with an empty second text, middle
        // placement and no check state.
        list.add(DelegateUtil.generateCheckClickItem(getId(), context.getString(getNameResId())
                , "", NormaItem.LOCATE.MIDDLE, CheckClickItem.CHECK_STATUS.NONE, true));
        return list;
    }

    @Override
    public int getNameResId() {
        return R.string.ipc_doorbell_set;
    }

    @Override
    public boolean isSupport() {
        // With no device manager, the entry is reported as unsupported, so callers can pass null
        // without a crash.
        if(deviceManager != null) {
            return deviceManager.isDoorbellSettingSupported();
        }
        return false;
    }
}
