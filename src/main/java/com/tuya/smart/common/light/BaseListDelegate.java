package com.tuya.smart.common.light;

import android.content.Context;
import android.view.LayoutInflater;

import com.tuya.smart.homepage.device.list.api.IBaseDelegateController;
import com.tuya.smart.homepage.device.list.api.IDeviceListController;

/**
 * A row kind of the home list, inflated with the list's inflater, whose taps go to the list's
 * controller.
 */
public abstract class BaseListDelegate<C extends IBaseDelegateController> extends DelegateItem<C> {
    public final LayoutInflater inflater;
    public final Context context;
    public C controller;

    public BaseListDelegate(LayoutInflater inflater, Context context) {
        this.inflater = inflater;
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public void setDeviceListController(IDeviceListController controller) {
        this.controller = (C) controller;
    }

    @Override
    public void release() {
        controller = null;
    }
}
