/*
 * Callback that receives the home id and the id of a finished area.
 */
package com.tuya.smart.family.area.api.listener;

public interface OnAreaCompleteListener {
    void onAreaComplete(long homeId, long areaId);
}
