/*
 * Forwards device-discovery calls (registering and unregistering responses, binding an activity,
 * stopping a scan) to a discovery service looked up by class name from ServiceManager when the
 * shared instance is built. Each forwarding method checks that lookup result and does nothing when
 * it is null, so callers get silent no-ops rather than exceptions if no service is registered.
 */
package com.tuya.smart.common.light;

import android.app.Activity;

import com.tuya.smart.activator.config.api.IResponse;
import com.tuya.smart.activator.config.api.ITyDiscover;
import com.tuya.smart.activator.config.api.TyDeviceDiscoverService;

/**
 * Proxy for discovering nearby devices via Tuya Device Activator SDK service.
 */
public class DeviceDiscoverProxy implements ITyDiscover {

    public TyDeviceDiscoverService discoverService;

    public DeviceDiscoverProxy() {
        discoverService = (TyDeviceDiscoverService) ServiceManager.getInstance()
                .getService(TyDeviceDiscoverService.class.getName());
    }

    /**
     * The instance is created when this holder class is first initialized, which the JVM does
     * once, so no explicit locking is needed.
     */
    public static class SingletonHolder {
        public static final DeviceDiscoverProxy INSTANCE = new DeviceDiscoverProxy();

        public static DeviceDiscoverProxy getInstance() {
            return INSTANCE;
        }
    }

    public static ITyDiscover getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public void registerResponse(IResponse bleResponse) {
        if (discoverService != null) {
            discoverService.registerResponse(bleResponse);
        }
    }

    @Override
    public void unregisterResponse(IResponse bleResponse) {
        if (discoverService != null) {
            discoverService.unregisterResponse(bleResponse);
        }
    }

    @Override
    public void bindActivity(Activity activity) {
        if (discoverService != null) {
            discoverService.bindActivity(activity);
        }
    }

    @Override
    public void stopScan() {
        if (discoverService != null) {
            discoverService.stopScan();
        }
    }
}
