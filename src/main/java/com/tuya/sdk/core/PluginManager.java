/*
 * Keeps a class-to-plugin map. Four plugins are registered when this class first loads, and
 * lookups read them back by interface. registerService replaces any plugin already held for that
 * interface.
 */
package com.tuya.sdk.core;

import com.tuya.sdk.config.TuyaDeviceActivatorPlugin;
import com.tuya.smart.interior.api.ITuyaDeviceActivatorPlugin;
import com.tuya.sdk.ble.TuyaBlePlugin;
import com.tuya.smart.interior.api.ITuyaBlePlugin;
import com.tuya.sdk.device.TuyaDevicePlugin;
import com.tuya.sdk.home.TuyaHomePlugin;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.api.ITuyaHomePlugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's plugins, each under the interface it implements. A plugin not registered is null to its
 * callers, which then go without it.
 */
public class PluginManager {
    /**
     * A ConcurrentHashMap, which throws NullPointerException on a null plugin or key.
     */
    private static final Map<Class<?>, Object> PLUGINS = new ConcurrentHashMap<>();

    static {
        registerService(ITuyaDeviceActivatorPlugin.class, new TuyaDeviceActivatorPlugin());
        registerService(ITuyaHomePlugin.class, new TuyaHomePlugin());
        registerService(ITuyaDevicePlugin.class, new TuyaDevicePlugin());
        registerService(ITuyaBlePlugin.class, new TuyaBlePlugin());
    }

    public static <T> void registerService(Class<T> clazz, T plugin) {
        // A later call with the same class replaces the earlier plugin.
        PLUGINS.put(clazz, plugin);
    }

    @SuppressWarnings("unchecked")
    public static <T> T service(Class<T> clazz) {
        // The cast holds for entries made through registerService, whose signature ties the plugin
        // to its class key.
        return (T) PLUGINS.get(clazz);
    }
}
