/*
 * Drives a camera ONVIF settings list: the constructor builds a CameraOnvifModel for the device
 * and shows its setting list at once, handleMessage refreshes the list or opens the password
 * screen by message code, and clickItem and toggleSwitch forward user actions to the model as
 * operations.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.os.Message;

import com.tuya.smart.camera.base.func.ICameraFunc;
import com.tuya.smart.camera.base.view.IBaseListView;
import com.tuya.smart.ipc.panelmore.activity.CameraOnvifChangePwdActivity;
import com.tuya.smart.ipc.panelmore.model.ICameraOnvifModel;

public class OnvifSettingPresenter extends BasePresenter2 {

    public IBaseListView view;
    public Context context;
    public ICameraOnvifModel model;

    public OnvifSettingPresenter(Context context, IBaseListView baseListView, String brandDevId) {
        super(context);
        this.context = context;
        this.view = baseListView;
        // The model receives the inherited mHandler and is registered before the first list
        // reaches the view.
        model = new CameraOnvifModel(context, brandDevId, this.mHandler);
        registerModel(model);
        view.updateSettingList(this.model.getSettingList());
    }


    @Override
    public boolean handleMessage(Message message) {
        // Code 1 re-reads the whole setting list into the view; code 1411 opens the ONVIF password
        // change screen for the model's device; every message, handled or not, also goes to the
        // superclass.
        switch (message.what) {
            case 1:
                view.updateSettingList(this.model.getSettingList());
                break;
            case 1411:
                view.gotoActivity(CameraOnvifChangePwdActivity.gotoOnvifChangePwdActivity(context, model.getDevId()));
                break;
        }

        return super.handleMessage(message);
    }

    public void clickItem(String id){
        model.onOperate(id, ICameraFunc.OPERATE_TYPE.CLICK,false);
    }

    public void toggleSwitch(String id,boolean status){
        // The switch's new state travels as the third argument, whereas clickItem always passes
        // false there.
        model.onOperate(id, ICameraFunc.OPERATE_TYPE.SWITCH,status);
    }
}
