/*
 * Supplies the motion-monitor on/off row for a camera settings list. It reads and writes the
 * setting through the camera device manager held by the base class.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.os.Handler;

import com.tuya.smart.camera.devicecontrol.ITuyaMqttCameraDeviceManager;
import com.tuya.smart.camera.ui.old.R$string;
import com.tuya.smart.ipc.old.panelmore.adapter.item.IDisplayableItem;
import com.tuya.smart.ipc.old.panelmore.adapter.item.NormaItem;
import com.tuya.smart.ipc.old.panelmore.func.ICameraFunc;

import java.util.ArrayList;
import java.util.List;

public class MotionMonitorSwitchFunc extends BaseMqttCameraFunc {
    public MotionMonitorSwitchFunc(ITuyaMqttCameraDeviceManager cameraManager) {
        super(cameraManager);
    }

    @Override
    public String getId() {
        return "FuncMotionMonitorSwitch";
    }

    public String getTitle(Context context) {
        String title = context.getString(R$string.ipc_motion_switch);

        return title;
    }

    @Override
    public List<IDisplayableItem> getDisplayableItemClassType(Context context) {
        List<IDisplayableItem> items = new ArrayList<>();

        // One item only, placed as a single row. Its switch state is read from the manager each
        // time the list is built.
        items.add(ItemFactory.createLocatedItem(getId(), getTitle(context), NormaItem.LOCATE.SINGLE, this.cameraDeviceManager.isMotionMonitorEnabled()));

        return items;
    }

    @Override
    public boolean isSupport() {
        // Hidden when there is no manager. The other methods use the manager without a null check,
        // so they depend on this check having passed.
        return this.cameraDeviceManager != null && this.cameraDeviceManager.isSupportMotionMonitor();
    }

    @Override
    public void onOperate(final String id, ICameraFunc.OPERATE_TYPE type, boolean checked, Handler handler) {
        // The id, type and handler are ignored; the checked state goes straight to the manager.
        this.cameraDeviceManager.setMotionMonitorEnabled(checked);
    }
}
