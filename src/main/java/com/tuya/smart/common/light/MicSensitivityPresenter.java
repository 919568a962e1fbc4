/*
 * Connects a microphone-sensitivity settings model to a list view. The constructor builds the
 * model, registers it and shows its setting list at once. checkSetting shows a loading state and
 * asks the model for a CHECK operation. Messages reaching handleMessage end that loading state.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.os.Message;

import com.tuya.smart.camera.base.func.ICameraFunc;
import com.tuya.smart.camera.base.view.IBaseListView;
import com.tuya.smart.ipc.panelmore.model.ICameraMicSensitivityModel;

public class MicSensitivityPresenter extends BasePresenter2 {

    public ICameraMicSensitivityModel micModel;
    public IBaseListView listView;

    public MicSensitivityPresenter(Context context, IBaseListView view, String devId) {
        super(context);
        listView = view;
        // The model receives the inherited mHandler, so it can post messages to this presenter.
        micModel = new MicSensitivityModel(context, devId, mHandler);
        registerModel(micModel);
        listView.updateSettingList(micModel.getSettingList());
    }

    public void checkSetting(String currentId, boolean isSupportPTZ) {
        listView.showLoading();
        // The loading indicator stays visible until a message with code 1 or 2 is handled.
        micModel.operate(currentId, ICameraFunc.OPERATE_TYPE.CHECK, isSupportPTZ);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 1 refreshes the list, 2 only stops the loading indicator
        switch (msg.what) {
            case 1:
                listView.hideLoading();
                listView.updateSettingList(micModel.getSettingList());
                break;
            case 2:
                listView.hideLoading();
                break;
        }
        // Any other message code skips the switch but still reaches the superclass, whose result
        // is returned.
        return super.handleMessage(msg);
    }

}
