package com.tuya.sdk.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's plugins, each under the interface it implements. A plugin not registered is null to its
 * callers, which then go without it.
 */
public class PluginManager {
    private static final Map<Class<?>, Object> PLUGINS = new ConcurrentHashMap<>();

    public static <T> void registerService(Class<T> clazz, T plugin) {
        PLUGINS.put(clazz, plugin);
    }

    @SuppressWarnings("unchecked")
    public static <T> T service(Class<T> clazz) {
        return (T) PLUGINS.get(clazz);
    }
}
