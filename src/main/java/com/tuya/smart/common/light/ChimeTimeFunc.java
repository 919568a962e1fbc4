/*
 * Builds the settings row for the doorbell chime play time, shown only when the device manager
 * reports chime support and the constructor flag is true. The row's subtitle is the device's chime
 * time followed by a seconds label, and every operate call only posts message 10007 to the given
 * handler.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.os.Handler;

import com.tuya.smart.camera.base.func.ICameraFunc;
import com.tuya.smart.camera.base.utils.DelegateUtil;
import com.tuya.smart.camera.devicecontrol.ITuyaMqttCameraDeviceManager;
import com.tuya.smart.camera.uiview.adapter.item.CheckClickItem;
import com.tuya.smart.camera.uiview.adapter.item.IDisplayableItem;
import com.tuya.smart.camera.uiview.adapter.item.NormaItem;
import com.tuya.smart.ipc.camera.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @function : 门铃播放时间
 */
public class ChimeTimeFunc extends BaseCameraFunc2 {

    /**
     * Caller-supplied switch. isSupport requires it to be true as well as the device's own chime
     * support.
     */
    public boolean supportFlag;

    public ChimeTimeFunc(ITuyaMqttCameraDeviceManager deviceManager, boolean supportFlag) {
        super(deviceManager);
        this.supportFlag = supportFlag;
    }

    @Override
    public void onOperate(String method, ICameraFunc.OPERATE_TYPE type, boolean state, Handler handler) {
        // The method, type and state arguments are ignored. Only the handler message is sent.
        handler.sendEmptyMessage(10007);
    }

    @Override
    public List<IDisplayableItem> getDisplayableItemClassType(Context context) {
        List<IDisplayableItem> list = new ArrayList<>();
        // Unboxing the cast result throws NullPointerException if the manager returns null. A
        // value of 5 gives a subtitle of 5 followed directly by the seconds string, with no
        // separator added here.
        int chimeTime = (Integer) deviceManager.getChimeTime();
        list.add(DelegateUtil.generateCheckClickItem(getId(), context.getString(getNameResId()),
                chimeTime + context.getResources().getString(R.string.ty_countdown_second), NormaItem.LOCATE.MIDDLE, CheckClickItem.CHECK_STATUS.NONE, true));
        return list;
    }

    @Override
    public String getId() {
        return "FuncChimeTime";
    }

    @Override
    public boolean isSupport() {
        // Equals deviceManager.isSupportChime() && supportFlag, so either being false hides the
        // row.
        return !deviceManager.isSupportChime() || !this.supportFlag ? false : true;
    }

    @Override
    public int getNameResId() {
        return R.string.ipc_digital_chime_time;
    }
}
