package com.tuya.smart.family.area.api;

import com.tuya.smart.common.light.MallLifecycle;
import com.tuya.smart.family.area.api.listener.OnAreaCompleteListener;

/**
 * Tells its listeners when an area (room) of a family has been set up.
 */
public abstract class AbsFamilyAreaBusinessService extends MallLifecycle {
    public abstract void registerAreaCompleteListener(OnAreaCompleteListener listener);

    public abstract void unregisterAreaCompleteListener(OnAreaCompleteListener listener);
}
