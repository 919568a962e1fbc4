/*
 * Relays room editing between IRoomSettingView and RoomSettingModel. Load, save and delete calls
 * go straight to the model, which posts results to mHandler. handleMessage dispatches them by
 * what: 1 gives the device lists inside and outside the room, 2 a save success, 3 a save error, 4
 * a room update and 5 an error toast. onDestroy drops all references.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.os.Message;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.family.bean.DeviceInRoomBean;
import com.tuya.smart.family.bean.TRoomBean;
import com.tuya.smart.family.main.view.api.view.IRoomSettingView;
import com.tuya.smart.family.model.IRoomSettingModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RoomSettingPresenter extends BasePresenter {

    public IRoomSettingModel model;
    public Context context;
    public IRoomSettingView view;

    public RoomSettingPresenter(Context context, IRoomSettingView view) {
        this.context = context;
        this.view = view;
        model = new RoomSettingModel(context, mHandler);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Result result = (Result) msg.obj;
                // Expects a map with keys "inRoom" and "outRoom"; a missing key passes null to the
                // view.
                Map<String, Object> map = (Map<String, Object>) result.obj;
                List<DeviceInRoomBean> inRoom = (List<DeviceInRoomBean>) map.get("inRoom");
                List<DeviceInRoomBean> outRoom = (List<DeviceInRoomBean>) map.get("outRoom");
                view.updateData(inRoom, outRoom);
                break;
            case 5:
                Result result2 = (Result) msg.obj;
                ToastUtil2.showShortToast(context.getApplicationContext(), result2.getError());
                break;
            case 2:
                view.saveSuc();
                break;
            case 4:
                view.updateRoomSuc();
                break;
            case 3:
                Result result1 = (Result) msg.obj;
                view.saveError(result1.errorCode, result1.error);
                break;
        }

        return super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        // All three are nulled, so the forwarding methods and message handling must not run after
        // onDestroy.
        context = null;
        view = null;
        model = null;
        super.onDestroy();
    }

    public void loadRoomDevices(TRoomBean roomBean, long homeId, ArrayList<DeviceInRoomBean> extraDevs) {
        model.loadRoomDevices(roomBean, homeId, extraDevs);
    }

    public void saveRoomDevices(TRoomBean newRoom, List<DeviceInRoomBean> newRoomDevs, List<DeviceInRoomBean> oldRoomDevs) {
        // Only the new room's id is passed, along with both device lists.
        model.saveRoomDevices(newRoom.getRoomId(), newRoomDevs, oldRoomDevs);
    }

    public void deleteRoom(TRoomBean tRoomBean) {
        model.deleteRoom(tRoomBean);
    }
}
