/*
 * Adds the electric lock option to the camera settings panel. The item, the toggle and the support
 * check all go through the inherited deviceManager, so what the panel shows and what it changes
 * come from that one device object.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.os.Handler;

import com.tuya.smart.camera.devicecontrol.ITuyaMqttCameraDeviceManager;
import com.tuya.smart.camera.ui.old.R$string;
import com.tuya.smart.camera.utils.event.model.CameraNotifyModel;
import com.tuya.smart.ipc.old.panelmore.adapter.item.IDisplayableItem;
import com.tuya.smart.ipc.old.panelmore.adapter.item.NormaItem;
import com.tuya.smart.ipc.old.panelmore.func.ICameraFunc;

import java.util.ArrayList;
import java.util.List;

public class ElectricLockFunc extends BaseCameraFunc {

    /**
     * The id is the enum constant's name, so getId and the panel item share the string
     * ELECTRIC_LOCK.
     */
    public static final String electricLockId = CameraNotifyModel.ACTION.ELECTRIC_LOCK.name();

    public ElectricLockFunc(ITuyaMqttCameraDeviceManager iTuyaCamera) {
        super(iTuyaCamera);
    }

    @Override
    public void onOperate(String modelType, ICameraFunc.OPERATE_TYPE operateType, boolean isOn, Handler handler) {
        // Only isOn is used, and modelType, operateType and handler are ignored, so any operation
        // on this item simply enables or disables the lock.
        deviceManager.enableElectricLock(isOn);
    }

    @Override
    public List<IDisplayableItem> getDisplayableItemClassType(Context context) {
        List<IDisplayableItem> list = new ArrayList<>();
        // The single item sits in the middle position and shows the lock state read from the
        // device when the list is built.
        list.add(ItemFactory.createLocatedItem(getId(), context.getString(getNameResId()), NormaItem.LOCATE.MIDDLE, deviceManager.isElectricLockOpen()));
        return list;
    }

    @Override
    public String getId() {
        return electricLockId;
    }

    @Override
    public int getNameResId() {
        return R$string.ipc_basic_batterylock;
    }

    @Override
    public boolean isSupport() {
        return deviceManager.isSupportElectricLock();
    }
}
