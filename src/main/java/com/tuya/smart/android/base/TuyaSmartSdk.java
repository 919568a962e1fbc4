package com.tuya.smart.android.base;

import android.app.Application;

import com.tuya.smart.sdk.TuyaBaseSdk;

import de.greenrobot.event.EventBus;

/**
 * The SDK's application and event bus, as its device and BLE parts reach them.
 */
public class TuyaSmartSdk {

    public static Application getApplication() {
        return TuyaBaseSdk.getApplication();
    }

    public static EventBus getEventBus() {
        return TuyaBaseSdk.getEventBus();
    }
}
