/*
 * Connects a doorbell-ring view to a DoorBellRingModel that reports back through the inherited
 * mHandler. The constructor creates and registers the model, then checks the current match result.
 * startMatching shows a loading indicator and asks the model to match. Every handler message hides
 * the indicator, and message 10001 also closes the view.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.os.Message;

import com.tuya.smart.camera.devicecontrol.mode.DoorBellRingMode;
import com.tuya.smart.ipc.panelmore.model.ICameraDoorBellRingModel;
import com.tuya.smart.ipc.panelmore.view.ICameraDoorBellRingView;

public class DoorBellRingPresenter extends BasePresenter2 {
    public ICameraDoorBellRingView view;
    public ICameraDoorBellRingModel model;

    public DoorBellRingPresenter(Context context, String devId, ICameraDoorBellRingView view) {
        super(context);
        this.view = view;
        this.model = new DoorBellRingModel(context, devId, mHandler);
        registerModel(model);
        // Runs last because it reads the model and calls the view, both assigned above.
        checkMatchResult();
    }

    @Override
    public boolean handleMessage(Message msg) {
        view.hideLoading();
        if (msg.what == 10001) {
            view.exit();
        }
        return super.handleMessage(msg);
    }

    public void startMatching() {
        //开启配对
        view.showLoading();
        model.startMatch(DoorBellRingMode.MATCH);
    }

    public final void checkMatchResult() {
        int result = model.getMatchResult();
        view.hideLoading();
        // 0: no ring matched yet
        if (result == 0) {
            view.showNoMatchRingView();
        }
    }

}
