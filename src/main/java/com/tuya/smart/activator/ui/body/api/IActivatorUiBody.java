package com.tuya.smart.activator.ui.body.api;

import android.app.Activity;
import android.content.Context;

import com.tuya.smart.activator.extra.bean.CategoryLevelThirdBean;

/**
 * Starts the pairing screens: for a kind of device, for a device found by its uuid, or for a
 * pairing type.
 */
public interface IActivatorUiBody {
    void startActivator(Context context, CategoryLevelThirdBean target, String type, boolean alreadyContinue, int iotType);

    void close();

    void startActivatorByUuid(Activity context, String uuid);

    void startActivatorWithType(Activity context, int type, String extraData);
}
