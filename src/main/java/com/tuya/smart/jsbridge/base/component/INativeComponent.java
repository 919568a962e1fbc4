package com.tuya.smart.jsbridge.base.component;

import com.tuya.smart.common.light.HybridContext;

/**
 * A native part of the web container that a page's actions are handed to, known by its id.
 */
public interface INativeComponent {
    /**
     * Returns what the action gives, or null when this component does not take the action type.
     */
    Object dispatch(HybridContext bridge, int type, Object object);

    int getId();
}
