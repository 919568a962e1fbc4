/*
 * Presents a camera siren setting by passing every read straight to a CameraSirenAdjustModel and
 * sending level or option changes to it. The model is built with the base presenter's mHandler, so
 * its messages come back through handleMessage here. Each change first shows the view's loading
 * state, which is hidden again when message 17011 or 17012 arrives.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.os.Message;

import com.tuya.smart.ipc.panelmore.model.ICameraSirenAdjustModel;
import com.tuya.smart.ipc.panelmore.view.ICameraLoadView;

public class CameraSirenPresenter extends BasePresenter {
    public ICameraLoadView loadView;

    public ICameraSirenAdjustModel model;

    public CameraSirenPresenter(Context context, String deviceId, ICameraLoadView loadView) {
        super(context);
        // Passing mHandler links the model's messages to this presenter's handleMessage.
        this.model = new CameraSirenAdjustModel(context, deviceId, mHandler);
        this.loadView = loadView;
    }

    public int getMaxValue() {
        return model.getMaxValue();
    }

    public int getCount() {
        return model.getCount();
    }

    public String getLabel() {
        return model.getLabel();
    }

    public int getIndex() {
        return model.getIndex();
    }

    public int[] getValues() {
        return model.getValues();
    }

    public int getCurrentValue() {
        return model.getCurrentValue();
    }

    public boolean isActive() {
        return model.isActive();
    }

    public void setLevel(int value) {
        loadView.showLoading();
        model.setLevel(value);
    }

    public void setOption(int index) {
        loadView.showLoading();
        model.setOption(index);
    }

    public int[] getOptions() {
        return model.getOptions();
    }

    public boolean hasOptions() {
        return model.hasOptions();
    }

    public String getStatusLabel() {
        return model.getStatusLabel();
    }

    public String getStatusText() {
        return model.getStatusText();
    }

    public boolean isEnabled() {
        return model.isEnabled();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only these two codes clear the loading state; every message, handled here or not, still
        // goes on to the base handler.
        switch (msg.what) {
            case 17011:
            case 17012:
                loadView.hideLoading();
                break;
        }
        return super.handleMessage(msg);
    }

}
