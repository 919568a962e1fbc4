/*
 * Settings entry for a camera's AP mode whose visibility is a plain flag: isSupport returns
 * apModeEnabled, which is set in the constructor or later through setApModeEnabled. getNameResId
 * returns the ipc_settings_ap_mode string rather than the nameId handed to the constructor.
 */
package com.tuya.smart.common.light;

import android.content.Context;

import com.tuya.smart.camera.base.func.DevFunc;
import com.tuya.smart.camera.uiview.adapter.item.IDisplayableItem;
import com.tuya.smart.ipc.camera.ui.R;

import java.util.List;

public class ApModeFunc extends DevFunc {

    /**
     * Public and mutable, so callers can change support directly as well as through the setter.
     */
    public boolean apModeEnabled=false;

    public ApModeFunc(int nameId,boolean apModeEnabled) {
        super(nameId);
        this.apModeEnabled=apModeEnabled;
    }

    public void setApModeEnabled(boolean apModeEnabled){
        this.apModeEnabled=apModeEnabled;
    }
    @Override
    public List<IDisplayableItem> getDisplayableItemClassType(Context context) {
        return super.getDisplayableItemClassType(context);
    }

    @Override
    public int getNameResId() {
        return R.string.ipc_settings_ap_mode;
    }

    @Override
    public boolean isSupport() {
        return apModeEnabled;
    }

    @Override
    public String dynamicTypeName() {
        return "CameraSetting_apModeItem";
    }
}
