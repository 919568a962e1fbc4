package com.tuya.smart.android.base.event;

/**
 * A subscriber of the SDK's event bus that hears the network come and go.
 */
public interface NetWorkStatusEvent {
    void onEvent(NetWorkStatusEventModel event);
}
