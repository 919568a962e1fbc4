/*
 * Builds the list rows for a camera's motion alarm interval setting and routes user operations to
 * the function module that owns them. The constructor registers one module in cameraFuncs.
 * getDisplayableItems rebuilds the rows from the supported modules on each call. A MOTION_MONITOR
 * notification, after the parent handles it, is forwarded to the handler as message 1203.
 */
package com.tuya.smart.common.light;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.camera.base.func.ICameraFunc;
import com.tuya.smart.camera.uiview.adapter.item.IDisplayableItem;
import com.tuya.smart.camera.utils.event.model.CameraNotifyModel;
import com.tuya.smart.ipc.panelmore.model.ICameraMotionAlarmInterValModel;

import java.util.ArrayList;
import java.util.List;

public class CameraMotionAlarmModel extends BaseCameraModel2 implements ICameraMotionAlarmInterValModel {

    public List<IDisplayableItem> displayItems = new ArrayList<>();
    public List<ICameraFunc> cameraFuncs = new ArrayList<>();

    public CameraMotionAlarmModel(Context context, String devId, SafeHandler mHandler) {
        super(context, devId, mHandler);
        initFunctions();
    }

    @Override
    public List<IDisplayableItem> getDisplayableItems() {
        refreshDisplayItems();
        return displayItems;
    }

    /**
     * The module at index 0 acts as the master switch. When it is unsupported the list stays
     * empty; otherwise the rows of each supported module are appended in registration order.
     */
    public final void refreshDisplayItems() {
        displayItems.clear();
        boolean mainSwth = cameraFuncs.get(0).isSupport();
        if (mainSwth) {
            for (ICameraFunc tmpCameraFunc : cameraFuncs) {
                if (tmpCameraFunc.isSupport()) {
                    displayItems.addAll(tmpCameraFunc.getDisplayableItemClassType(mContext));
                }
            }
        }
    }

    @Override
    public void onEventMainThread(CameraNotifyModel result) {
        super.onEventMainThread(result);
        switch (result.getAction()) {
            case MOTION_MONITOR:
                mHandler.sendEmptyMessage(1203);
                break;
        }

    }

    public final void initFunctions() {
        // 实例化各个功能模块实现类
        cameraFuncs.add(new MotionAlarmIntervalFunc(mMQTTCamera));
    }

    @Override
    public void operate(String fcId, ICameraFunc.OPERATE_TYPE operateType, boolean select) {
        for (ICameraFunc cameraFunc : cameraFuncs) {
            // A module matches when fcId equals its id or begins with it, so an item id that
            // extends a module id still reaches that module. Only the first match is called.
            if (cameraFunc.getId().equals(fcId) || fcId.startsWith(cameraFunc.getId())) {
                cameraFunc.onOperate(fcId, operateType, select, mHandler);
                break;
            }
        }
    }
}
