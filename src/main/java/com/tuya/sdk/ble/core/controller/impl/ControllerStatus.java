/*
 * Holds a controller's connection phase as one of six int codes in an AtomicInteger, with a setter
 * and a test for each phase. Each setter overwrites the value without checking the current phase,
 * so any order of transitions is accepted.
 */
package com.tuya.sdk.ble.core.controller.impl;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * BleDeviceController 状态类
 */
public class ControllerStatus {
    /**
     * Codes run from 0 to 5. They are instance fields, not static, so each ControllerStatus has
     * its own copy.
     */
    public final int STATUS_INITIAL = 0;//初始态
    public final int STATUS_CONNECT_ING = 1;//连接中
    public final int STATUS_ACTIVATOR_ING = 2;//配网中
    public final int STATUS_PRE_CONNECT_ING = 3;//预连接中
    public final int STATUS_CONNECTED = 4;// 连接成功
    public final int STATUS_PRE_CONNECTED = 5;// 预连接成功

    /**
     * Starts at STATUS_INITIAL. Being atomic, reads from any thread see the latest value set.
     */
    public final AtomicInteger status;

    public ControllerStatus() {
        status = new AtomicInteger(STATUS_INITIAL);
    }

    public boolean isInitial() {
        return status.get() == STATUS_INITIAL;
    }

    public boolean isConnecting() {
        return status.get() == STATUS_CONNECT_ING;
    }

    public boolean isActivating() {
        return status.get() == STATUS_ACTIVATOR_ING;
    }

    public void initial() {
        status.set(STATUS_INITIAL);
    }

    public void connecting() {
        status.set(STATUS_CONNECT_ING);
    }

    public void activating() {
        status.set(STATUS_ACTIVATOR_ING);
    }

    public boolean isConnected() {
        return status.get() == STATUS_CONNECTED;
    }

    public boolean isPreConnecting() {
        return status.get() == STATUS_PRE_CONNECT_ING;
    }

    public void preConnecting() {
        status.set(STATUS_PRE_CONNECT_ING);
    }

    public void connected() {
        status.set(STATUS_CONNECTED);
    }

    public boolean isPreConnected() {
        return status.get() == STATUS_PRE_CONNECTED;
    }

    public void preConnected() {
        status.set(STATUS_PRE_CONNECTED);
    }
}
