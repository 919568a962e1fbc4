/*
 * Camera setting entry for PIR sensitivity. It is supported only when the device manager says so,
 * and it renders as a spacer followed by a seek bar whose current value, max, min, step and unit
 * all come from the device manager. onOperate is empty, so picking the entry does nothing here.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.tuya.smart.camera.base.func.ICameraFunc;
import com.tuya.smart.camera.base.utils.DelegateUtil;
import com.tuya.smart.camera.devicecontrol.ITuyaMqttCameraDeviceManager;
import com.tuya.smart.camera.uiview.adapter.item.IDisplayableItem;
import com.tuya.smart.camera.uiview.adapter.item.SeekBarWithTitleItem;
import com.tuya.smart.camera.uiview.adapter.item.SpaceItem;
import com.tuya.smart.ipc.camera.ui.R;

import java.util.ArrayList;
import java.util.List;

public class PirSensitivityItem extends BaseCameraFunc2 {

    public static final String ID = "dppdqbb";

    public PirSensitivityItem(ITuyaMqttCameraDeviceManager deviceManager) {
        super(deviceManager);
    }

    @Override
    public int getNameResId() {
        // No name resource; the text comes from getTitle instead.
        return 0;
    }

    @Override
    public String getId() {
        return ID;
    }

    public String getTitle(Context context) {
        return context.getString(R.string.ipc_pir_sensitivity);
    }

    @Override
    public boolean isSupport() {
        return deviceManager != null && deviceManager.ppqdpdb();
    }

    @Override
    public void onOperate(String devId, ICameraFunc.OPERATE_TYPE operateType, boolean isScreenPortrait, final Handler mainHandler) {

    }

    @Override
    public List<IDisplayableItem> getDisplayableItemClassType(Context context) {
        List<IDisplayableItem> list = new ArrayList<>();
        list.add(new SpaceItem());
        // Needs a manager and a current value whose string form is non-empty; getCurrentValue is
        // queried again on each use.
        if (deviceManager != null && getCurrentValue() != null && !TextUtils.equals("", getCurrentValue() + "")) {
            try {
                // The value is parsed from its string form, so a non-integer such as "3.5" throws
                // and is caught below.
                SeekBarWithTitleItem seekBarWithTitleItem = DelegateUtil.generateSeekBarWithTitleItem(getId(), getTitle(context), Integer.parseInt("" + getCurrentValue()));
                seekBarWithTitleItem.setMax(deviceManager.dpddppb());
                seekBarWithTitleItem.setMin(deviceManager.pqqqddq());
                seekBarWithTitleItem.setStep(deviceManager.bpbqpqd());
                seekBarWithTitleItem.setUnit(deviceManager.dddpppb());
                list.add(seekBarWithTitleItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Null when there is no device manager, which skips the seek bar.
     */
    public Object getCurrentValue() {
        if (deviceManager != null) {
            return deviceManager.dppqddd();
        }
        return null;
    }
}
