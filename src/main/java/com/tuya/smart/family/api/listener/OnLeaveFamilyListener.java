/*
 * Callback that receives the id of a family that was left.
 */
package com.tuya.smart.family.api.listener;

public interface OnLeaveFamilyListener {
    void onLeaveFamily(long familyId);
}
