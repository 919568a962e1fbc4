/*
 * MallLifecycle service that lets callers register area-change observers, rename or delete an area
 * identified by a long position, and release its resources.
 */
package com.tuya.smart.light.manage_api;

import com.tuya.smart.common.light.MallLifecycle;

public abstract class AbsManageService extends MallLifecycle {

    public abstract void registerAreaChangeObserver(OnAreaChangeObserver observer);

    public abstract void unregisterAreaChangeObserver(OnAreaChangeObserver observer);

    public abstract void renameArea(long position, String name);

    public abstract void deleteArea(long position);

    public abstract void releaseResources();
}
