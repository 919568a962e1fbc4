/*
 * Describes the AI section of a camera settings screen: it is offered only when the device manager
 * reports AI support, and it renders as a single title row labelled with the ipc_settings_ai
 * string and tagged with the config name from dynamicTypeName.
 */
package com.tuya.smart.common.light;

import android.content.Context;

import com.tuya.smart.camera.base.func.DevFunc;
import com.tuya.smart.camera.base.utils.DelegateUtil;
import com.tuya.smart.camera.devicecontrol.ITuyaMqttCameraDeviceManager;
import com.tuya.smart.camera.uiview.adapter.item.IDisplayableItem;
import com.tuya.smart.ipc.camera.ui.R;

import java.util.ArrayList;
import java.util.List;

public class AiSettingFunc extends DevFunc {
    public ITuyaMqttCameraDeviceManager deviceManager;
    public AiSettingFunc(ITuyaMqttCameraDeviceManager deviceManager) {
        super(-1);
        this.deviceManager = deviceManager;
    }

    @Override
    public List<IDisplayableItem> getDisplayableItemClassType(Context context) {
        // Always exactly one item: a title built from this function's id and the localized name
        // that getNameResId supplies.
        List<IDisplayableItem> list = new ArrayList<>();
        list.add(DelegateUtil.generateTitleItem(getId(), context.getString(getNameResId())));
        return list;
    }

    @Override
    public boolean isSupport() {
        return  deviceManager.isSupportAi();
    }

    @Override
    public int getNameResId() {
        return R.string.ipc_settings_ai;
    }

    @Override
    public String dynamicTypeName() {
        return "cameraSetting_faceSectionHeaderCfgItem";
    }


}
