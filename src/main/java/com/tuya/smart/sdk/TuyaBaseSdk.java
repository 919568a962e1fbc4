package com.tuya.smart.sdk;

import android.app.Application;

import com.tuya.smart.common.light.ServiceLocator;

import de.greenrobot.event.EventBus;

/**
 * The SDK's application and its event bus (subscribers' onEvent and onEventMainThread methods).
 */
public class TuyaBaseSdk {

    public static Application getApplication() {
        return ServiceLocator.getApplication();
    }

    public static EventBus getEventBus() {
        return EventBus.getDefault();
    }
}
