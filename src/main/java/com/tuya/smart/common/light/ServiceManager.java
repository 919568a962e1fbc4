package com.tuya.smart.common.light;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's one service registry, keyed by the abstract service class name. ServiceLocator and
 * AppContextHolder hand on to it.
 */
public class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();

    private final Map<String, MallLifecycle> services = new ConcurrentHashMap<>();

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public void registerService(String name, MallLifecycle service) {
        services.put(name, service);
    }

    /**
     * Null when nothing is registered under the name; callers handle that.
     */
    @SuppressWarnings("unchecked")
    public <T extends MallLifecycle> T getService(String name) {
        return name == null ? null : (T) services.get(name);
    }

    public MallLifecycle findService(String name) {
        return getService(name);
    }
}
