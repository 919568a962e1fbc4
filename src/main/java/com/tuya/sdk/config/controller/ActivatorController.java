/*
 * Lazily creates one shared controller, and each factory call hands out a new BLE or multi-mode
 * activator service object.
 */
package com.tuya.sdk.config.controller;

import com.tuya.sdk.config.service.BleActivatorService;
import com.tuya.sdk.config.service.MultiModeActivatorService;
import com.tuya.smart.home.sdk.api.IActivator;
import com.tuya.smart.sdk.api.IBleActivator;
import com.tuya.smart.sdk.api.IMultiModeActivator;

public class ActivatorController implements IActivator {

    public volatile static ActivatorController instance;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first null check see a
     * fully built instance, and the second check inside the lock stops two threads from both
     * creating one.
     */
    public static ActivatorController getInstance() {
        if (instance == null) {
            synchronized (ActivatorController.class) {
                if (instance == null) {
                    instance = new ActivatorController();
                }
            }
        }
        return instance;
    }

    @Override
    public IBleActivator newBleActivator() {
        return new BleActivatorService();
    }

    @Override
    public IMultiModeActivator newMultiModeActivator() {
        return new MultiModeActivatorService();
    }
}
