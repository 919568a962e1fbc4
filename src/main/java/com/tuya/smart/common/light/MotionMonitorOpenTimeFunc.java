/*
 * Builds the motion-monitoring time rows for a settings list and turns taps on them into device
 * calls or handler messages. getDisplayableItemClassType reads the all-day flag and schedule text
 * from cameraDeviceManager and caches them in allDay and scheduleText. handleOperate later routes
 * clicks and checks according to whether the item id contains the ALL_TIME name. The caches are
 * refreshed only when the items are rebuilt.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.tuya.smart.camera.devicecontrol.ITuyaMqttCameraDeviceManager;
import com.tuya.smart.camera.ui.old.R$string;
import com.tuya.smart.camera.utils.event.model.CameraNotifyModel;
import com.tuya.smart.ipc.old.panelmore.adapter.item.CheckClickItem;
import com.tuya.smart.ipc.old.panelmore.adapter.item.IDisplayableItem;
import com.tuya.smart.ipc.old.panelmore.adapter.item.NormaItem;
import com.tuya.smart.ipc.old.panelmore.func.ICameraFunc;

import java.util.ArrayList;
import java.util.List;

public class MotionMonitorOpenTimeFunc extends BaseCameraFunc {

    public boolean allDay = false;
    /**
     * The message code used for every message this class sends to the handler.
     */
    public int messageCode;

    public MotionMonitorOpenTimeFunc(ITuyaMqttCameraDeviceManager devOperate, int messageCode) {
        super(devOperate);
        this.messageCode = messageCode;
    }

    @Override
    public String getId() {
        return "FuncMotionMonitorOpenTime";
    }

    public String scheduleText = "";

    public String getSelectLabel(Context context) {
        return context.getString(R$string.ipc_motion_mode_select);
    }

    /**
     * Splits on a literal '|' and needs exactly two parts, each formatted by DateFormatter2 and
     * joined with '-'. Text with no separator, or with an empty trailing part that split drops,
     * returns an empty string.
     */
    public final String formatTimeRange(String scheduleText, Context context) {
        String schedules[] = scheduleText.split("\\|");
        if (schedules != null && schedules.length == 2) {
            String start = DateFormatter2.format(schedules[0], context);
            String end = DateFormatter2.format(schedules[1], context);
            return start + "-" + end;
        }
        return "";
    }

    @Override
    public List<IDisplayableItem> getDisplayableItemClassType(Context context) {
        List<IDisplayableItem> data = new ArrayList<>();

        if (cameraDeviceManager.isAllDaySupported()) {
            allDay = cameraDeviceManager.isAllDay();
            data.add(ItemFactory.createCheckClickItemWithFlag(getId() + CameraNotifyModel.SUB_ACTION.ALL_TIME.name(), context.getString(R$string.ipc_motion_mode_allday), "", NormaItem.LOCATE.START, allDay ? CheckClickItem.CHECK_STATUS.OFF : CheckClickItem.CHECK_STATUS.ON, true, false));
        }
        if (cameraDeviceManager.isScheduleSupported()) {
            scheduleText = cameraDeviceManager.getScheduleText();
            data.add(ItemFactory.createButtonMessageItem(getId() + CameraNotifyModel.SUB_ACTION.TIME_PIECE.name(), context.getString(R$string.ipc_motion_mode_schedule), formatTimeRange(scheduleText, context), NormaItem.LOCATE.MIDDLE, allDay ? CheckClickItem.CHECK_STATUS.ON : CheckClickItem.CHECK_STATUS.OFF, true));
        }
        // The select label goes in at index 1: between the two rows when both exist, or after the
        // single row otherwise.
        if (data.size() != 0) {
            data.add(1, ItemFactory.createSimpleItem("", getSelectLabel(context)));

        }
        return data;
    }

    @Override
    public boolean isSupport() {
        // Support is reported from the all-day capability alone.
        return cameraDeviceManager.isAllDaySupported();
    }

    public final void handleClick(String id, Handler handler) {
        if (id.contains(CameraNotifyModel.SUB_ACTION.ALL_TIME.name())) {
            // Toggles from the cached allDay value rather than reading the device again.
            cameraDeviceManager.setAllDay(allDay == true ? false : true);
        } else {
            // Any id other than ALL_TIME sends messageCode with the cached schedule text as
            // payload.
            handler.sendMessage(MessageFactory.getMessage(messageCode, scheduleText));
        }
    }

    public final void handleCheck(String id, boolean checked, Handler handler) {
        if (id.contains(CameraNotifyModel.SUB_ACTION.ALL_TIME.name())) {
            cameraDeviceManager.setAllDay(checked == true ? false : true);
        } else {
            // With no saved schedule, checking this row only sends an empty message with
            // messageCode; otherwise checked is passed to setAllDay.
            if (TextUtils.isEmpty(scheduleText) && checked) {
                handler.sendEmptyMessage(messageCode);
            } else {
                cameraDeviceManager.setAllDay(checked);
            }
        }
    }

    @Override
    public void handleOperate(String id, ICameraFunc.OPERATE_TYPE operateType, boolean checked, Handler handler) {
        // Operate types other than CLICK and CHECK are ignored.
        switch (operateType) {
            case CLICK:
                handleClick(id, handler);
                break;
            case CHECK:
                handleCheck(id, checked, handler);
                break;
        }
    }
}
