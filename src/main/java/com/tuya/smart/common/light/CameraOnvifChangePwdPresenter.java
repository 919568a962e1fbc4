/*
 * Presenter for changing a camera's ONVIF password. submitPasswordChange shows loading, reads the
 * current and new passwords from the view, and hands them to the model as "oldpwd" and "newpwd".
 * The model is built with the presenter's mHandler and registered with the base class, and it
 * posts results back as messages. handleMessage hides loading, then either tells the view the
 * change succeeded or shows a confirm dialog with an error text chosen by the result code.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.os.Message;

import com.tuya.smart.ipc.camera.ui.R;
import com.tuya.smart.ipc.panelmore.model.ICameraOnvifChangePwdModel;
import com.tuya.smart.ipc.panelmore.view.ICameraOnvifChangePwdView;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

import java.util.HashMap;

public class CameraOnvifChangePwdPresenter extends BasePresenter2 {
    public Context context;
    public ICameraOnvifChangePwdView view;
    public ICameraOnvifChangePwdModel model;

    public CameraOnvifChangePwdPresenter(Context context, ICameraOnvifChangePwdView view, String devId) {
        super(context);
        this.context = context;
        this.view = view;
        model = new CameraOnvifChangePwdModelImpl(context, devId, mHandler);
        registerModel(model);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // What 1 is the success result posted by the model.
            case 1: {
                view.hideLoading();
                view.changeSucc();
                break;
            }
            case 2: {
                view.hideLoading();
                // msg.obj must hold an Integer. Code 1 maps to the wrong-password text and 2 to
                // the illegal-password text; any other code shows the dialog with empty text.
                int code = (int) msg.obj;
                String str = "";
                if (code == 1) {
                    str = context.getString(R.string.ipc_errmsg_onvif_wrong_pwd);
                } else if (code == 2) {
                    str = context.getString(R.string.ipc_errmsg_onvif_illegal_pwd);
                }
                FamilyDialogUtils.showConfirmDialog(context, "", str, new FamilyDialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirmClick() {
                    }
                });
                break;
            }
        }
        // Every message, handled or not, is still passed to the base handler.
        return super.handleMessage(msg);
    }

    public void submitPasswordChange() {
        view.showLoading();
        String oldPwd = view.getCurrentPwd();
        String newPwd = view.getNewPwd();
        HashMap<String, String> params = new HashMap<>();
        params.put("oldpwd", oldPwd);
        params.put("newpwd", newPwd);
        model.changePassword(params);
    }
}
