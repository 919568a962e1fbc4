/*
 * Callback for area changes, with three overloads: no details, the area id, or the id plus a name.
 */
package com.tuya.smart.light.manage_api;

public interface OnAreaChangeObserver {

    void onAreaChanged();

    void onAreaChanged(long areaId);

    void onAreaChanged(long areaId, String name);
}
