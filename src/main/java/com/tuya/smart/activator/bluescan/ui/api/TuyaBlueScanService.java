package com.tuya.smart.activator.bluescan.ui.api;

import android.content.Context;
import android.os.Bundle;

import com.tuya.smart.common.light.MallLifecycle;

/**
 * The Bluetooth scan screen's service, registered in ServiceManager under this class's name;
 * TuyaBlueScanManager hands its calls on to it.
 */
public abstract class TuyaBlueScanService extends MallLifecycle {
    public abstract void startScan(Context context, Bundle bundle, Integer requestCode);
}
