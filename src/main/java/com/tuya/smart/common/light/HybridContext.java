package com.tuya.smart.common.light;

import java.util.HashMap;
import java.util.Map;

/**
 * What the native components of one web page see of it: the JS modules the page may call, by
 * module name.
 */
public class HybridContext {
    private final ComponentManager componentManager = new ComponentManager();

    public ComponentManager getComponentManager() {
        return componentManager;
    }

    public static class ComponentManager {
        private final Map<String, BaseJsComponent> components = new HashMap<>();

        public Map<String, BaseJsComponent> getComponents() {
            return components;
        }
    }
}
