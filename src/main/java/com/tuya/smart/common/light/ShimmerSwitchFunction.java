/*
 * Camera settings entry that exposes the device's full-color mode as one switch: it is offered
 * only when the camera manager reports full-color support, its item shows the manager's current on
 * or off state, and toggling it sends the new checked value back to the manager.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.os.Handler;

import com.tuya.smart.camera.base.func.ICameraFunc;
import com.tuya.smart.camera.base.utils.DelegateUtil;
import com.tuya.smart.camera.devicecontrol.ITuyaMqttCameraDeviceManager;
import com.tuya.smart.camera.uiview.adapter.item.IDisplayableItem;
import com.tuya.smart.camera.uiview.adapter.item.NormaItem;
import com.tuya.smart.camera.utils.event.model.CameraNotifyModel;
import com.tuya.smart.ipc.camera.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ShimmerSwitchFunction extends BaseCameraFunc2 {
    public ShimmerSwitchFunction(ITuyaMqttCameraDeviceManager iTuyaCameraDeviceControl) {
        super(iTuyaCameraDeviceControl);
    }

    @Override
    public boolean isSupport() {
        return cameraDeviceManager.isSupportFullColor();
    }

    @Override
    public String getId() {
        return CameraNotifyModel.ACTION.LLL_FULL_COLOR.name();
    }

    @Override
    public int getNameResId() {
        return R.string.ipc_basic_shimmer_settings;
    }

    @Override
    public List<IDisplayableItem> getDisplayableItemClassType(Context context) {
        List<IDisplayableItem> items = new ArrayList<IDisplayableItem>();
        // Builds a single switch item keyed by getId, labelled from getNameResId, placed in the
        // middle position and pre-checked from isFullColorOpen.
        items.add(DelegateUtil.generateSwitchItem(getId(), context.getString(getNameResId()), NormaItem.LOCATE.MIDDLE, cameraDeviceManager.isFullColorOpen()));
        return items;
    }

    @Override
    public void onOperate(String menuId, ICameraFunc.OPERATE_TYPE operateType, boolean isChecked, Handler handler) {
        // menuId, operateType and the handler are not used; only the checked state is forwarded.
        cameraDeviceManager.setFullColor(isChecked);
    }
}
