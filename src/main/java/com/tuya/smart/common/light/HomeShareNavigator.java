package com.tuya.smart.common.light;

import android.app.Activity;
import android.os.Bundle;

import com.tuya.smart.activator.config.api.IResponse;
import com.tuya.smart.activator.config.api.ITuyaDeviceActiveListener;

/**
 * The scan for shareable devices near the phone, for the home page's share prompt. Bluetooth
 * devices can't be reached from the host, so a scan finds nothing and the response is never
 * called.
 */
public final class HomeShareNavigator {
    private static final HomeShareNavigator INSTANCE = new HomeShareNavigator();

    private HomeShareNavigator() {
    }

    public static HomeShareNavigator getInstance() {
        return INSTANCE;
    }

    public void startScan(IResponse response) {
    }

    public void stopScan() {
    }

    /**
     * Opens the page that shares the home with friends.
     */
    public static void open(Activity activity, long homeId) {
        Bundle bundle = new Bundle();
        bundle.putLong("homeId", homeId);
        UrlRouter.execute(UrlRouter.begin(activity, "friend").withExtras(bundle));
    }

    public static void setDeviceActiveListener(ITuyaDeviceActiveListener listener) {
    }

    public void refreshScan(Activity activity) {
    }
}
