/*
 * Connects a camera night-mode settings list to its model. The constructor builds the model on the
 * presenter's handler, registers it and fills the list at once, while user actions go to the model
 * with the view in a loading state. Replies come back as handler messages: 1001 clears the loading
 * state and refreshes the list from the model, and 1000 carries a mode index that becomes a
 * NightStatusMode sent to the device. onDestroy tears the model down before the base presenter.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.os.Message;

import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.camera.base.func.ICameraFunc;
import com.tuya.smart.camera.base.view.IBaseListView;
import com.tuya.smart.camera.devicecontrol.mode.NightStatusMode;
import com.tuya.smart.ipc.panelmore.model.ICameraNightModeModel;

public class CameraNightModePresenter extends BasePresenter2 {
    public ICameraNightModeModel model;
    public IBaseListView listView;

    public CameraNightModePresenter(Context context, IBaseListView listView, String devId) {
        super(context);
        this.listView = listView;
        this.model = new CameraNightModeModel(context, mHandler, devId);
        registerModel(model);
        this.listView.updateSettingList(model.getSettingList());
    }

    public void checkDeviceNightMode(String id, boolean check) {
        listView.showLoading();
        model.onOperate(id, ICameraFunc.OPERATE_TYPE.CHECK, check);
    }

    public final void handleModeSwitch(Message msg) {
        // msg.obj must be a boxed Integer; a null or another type throws on this cast.
        int type = (int) msg.obj;
        NightStatusMode modeEnum = null;
        switch (type) {
            case 0:
                modeEnum = NightStatusMode.AUTO;
                break;
            case 1:
                modeEnum = NightStatusMode.CLOSE;
                break;
            case 2:
                modeEnum = NightStatusMode.OPEN;
                break;
            default:
        }
        // Indexes other than 0, 1 or 2 leave modeEnum null, so nothing is sent and no loading
        // indicator is shown.
        if (null != modeEnum) {
            listView.showLoading();
            model.setNightMode(modeEnum);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                listView.hideLoading();
                listView.updateSettingList(model.getSettingList());
                break;
            case 1000:
                handleModeSwitch(msg);
                break;
            default:
                break;
        }
        // Handled and unhandled messages alike still reach the base presenter.
        return super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        ((BaseModel) model).onDestroy();
        super.onDestroy();
    }
}
