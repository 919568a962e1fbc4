/*
 * Connects the chime settings view to ChimeTimeModel. View actions change the model's chime mode
 * and run time. The model posts messages to mHandler, which handleMessage turns into view updates:
 * 101 refreshes the run time and the +/- buttons, 102 shows the finish control, and 103 closes the
 * page when arg1 is 0 or else shows a failure toast. init loads the model and starts with the
 * finish and run-time controls hidden.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.os.Message;

import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.camera.devicecontrol.mode.ChimeMode;
import com.tuya.smart.camera.ui.old.R;
import com.tuya.smart.camera.whitepanel.view.ISelectedBellTypeView;

public class ChimeTimePresenter extends BasePresenter {

    public ChimeTimeModel model;
    public ISelectedBellTypeView view;

    public ChimeTimePresenter(Context context, String devId, ISelectedBellTypeView view) {
        super(context);
        this.view = view;
        model = new ChimeTimeModel(context, mHandler, devId);
    }

    /**
     * The run-time control is shown only for DIGITAL with run time enabled; DIGITAL with run time
     * disabled leaves its visibility unchanged.
     */
    public void selectChimeMode(ChimeMode mode) {
        if (mode == ChimeMode.DIGITAL) {
            if (model.isRunTimeEnabled()) {
                view.displayRunTime(true);
            }
        } else {
            view.displayRunTime(false);
        }
        model.setChimeMode(mode);
    }

    public void stopPlaying() {
        model.stop();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 103:
                if (msg.arg1 == 0) {
                    view.closePage();
                } else {
                    view.showToast(R.string.fail);
                }
                break;
            case 102:
                view.displayFinish(true);
                break;
            case 101:
                int runTime = model.getRunTime();
                view.setRunTime(runTime);

                // With min 1 and max 10, a run time of 10 disables add, 1 disables minus, and 5
                // enables both; if min equals max, the first branch wins.
                if (runTime >= model.getMaxRunTime()) {
                    view.addEnable(false);
                    view.minusEnable(true);
                } else if (runTime <= model.getMinRunTime()) {
                    view.addEnable(true);
                    view.minusEnable(false);
                } else {
                    view.minusEnable(true);
                    view.addEnable(true);
                }
                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    public void init() {
        model.init();
        view.displayFinish(false);
        view.displayRunTime(false);
        if (model.isRunTimeEnabled()) {
            view.setRunTime(model.getRunTime());
            // Only exact equality with a bound disables a button here; the other button keeps the
            // view's existing state.
            if (model.getRunTime() == model.getMinRunTime()) {
                view.minusEnable(false);
            } else if (model.getRunTime() == model.getMaxRunTime()) {
                view.addEnable(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (model != null) {
            model.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Steps by one and never goes past the bounds: with run time 10 and max 10, the candidate 11
     * is rejected and nothing is set.
     */
    public void increaseRunTime() {
        int num = model.getRunTime() + 1;
        if (num <= model.getMaxRunTime()) {
            model.setRunTime(num);
        }
    }

    public void decreaseRunTime() {
        int num = model.getRunTime() - 1;
        if (num >= model.getMinRunTime()) {
            model.setRunTime(num);
        }
    }
}
