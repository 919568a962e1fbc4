/*
 * Gives access to business services looked up through PluginManager. The lifecycle and
 * device-cache getters return empty implementations when no service is registered, so callers of
 * those two get a non-null object. The relation cache is returned as found, with no fallback.
 */
package com.tuya.smart.common.light;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.businessinject.api.IBusinessInjectorEntrance;
import com.tuya.smart.businessinject.api.IClearable;
import com.tuya.smart.businessinject.api.ITYDeviceCoreCacheProxy;
import com.tuya.smart.businessinject.api.ITYSdkLifecycle;
import com.tuya.smart.businessinject.api.cache.ITYRelationCacheByGid;

public class BusinessInjector implements IBusinessInjectorEntrance, IClearable {

    public BusinessInjector() {
    }

    public static BusinessInjector getInstance() {
        return BusinessInjector.SingletonHolder.getInstance();
    }

    @Override
    public ITYRelationCacheByGid getRelationCacheByGid() {
        // There is no fallback here, so callers get whatever PluginManager.service returns.
        return PluginManager.service(ITYRelationCacheByGid.class);

    }

    public ITYSdkLifecycle getSdkLifecycle() {
        ITYSdkLifecycle sdkLifecycle = PluginManager.service(ITYSdkLifecycle.class);
        if (sdkLifecycle == null) {
            return new EmptySdkLifecycle();
        }
        return sdkLifecycle;
    }

    @Override
    public ITYDeviceCoreCacheProxy getDeviceCoreCacheProxy() {
        ITYDeviceCoreCacheProxy cacheProxy = PluginManager.service(ITYDeviceCoreCacheProxy.class);
        if (cacheProxy == null) {
            return new EmptyDeviceCoreCacheProxy();
        }
        return cacheProxy;
    }

    /**
     * INSTANCE is built when this holder class is first initialized, which the JVM does once and
     * without races.
     */
    public static class SingletonHolder {
        public static final BusinessInjector INSTANCE = new BusinessInjector();

        public static BusinessInjector getInstance() {
            return INSTANCE;
        }
    }
}
