/*
 * Keeps a list of area-complete listeners and, when onAreaComplete is called, passes the home id
 * and area id to each registered listener in registration order.
 */
package com.tuya.smart.family.area;

import com.tuya.smart.family.area.api.AbsFamilyAreaBusinessService;
import com.tuya.smart.family.area.api.listener.OnAreaCompleteListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when an area of a family has been set up.
 */
public class FamilyAreaBusinessServiceImpl extends AbsFamilyAreaBusinessService {
    /**
     * A CopyOnWriteArrayList lets a listener register or unregister during a dispatch without a
     * ConcurrentModificationException, and the loop keeps the snapshot taken when it started.
     * Adding the same listener twice makes it run twice.
     */
    private final List<OnAreaCompleteListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void registerAreaCompleteListener(OnAreaCompleteListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterAreaCompleteListener(OnAreaCompleteListener listener) {
        listeners.remove(listener);
    }

    public void onAreaComplete(long homeId, long areaId) {
        for (OnAreaCompleteListener listener : listeners) {
            listener.onAreaComplete(homeId, areaId);
        }
    }
}
