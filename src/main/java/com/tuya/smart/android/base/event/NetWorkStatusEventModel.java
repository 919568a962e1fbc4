package com.tuya.smart.android.base.event;

/**
 * The phone's network came or went; posted on the SDK's event bus.
 */
public class NetWorkStatusEventModel {
    private final boolean available;

    public NetWorkStatusEventModel(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() {
        return available;
    }
}
