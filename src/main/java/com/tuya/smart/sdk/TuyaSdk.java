package com.tuya.smart.sdk;

import android.app.Application;

import de.greenrobot.event.EventBus;

/**
 * The SDK's entry for the app: its application and event bus.
 */
public class TuyaSdk {

    public static Application getApplication() {
        return TuyaBaseSdk.getApplication();
    }

    public static EventBus getEventBus() {
        return TuyaBaseSdk.getEventBus();
    }
}
