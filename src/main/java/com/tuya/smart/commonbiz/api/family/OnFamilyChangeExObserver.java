/*
 * Hears of changes to the current home; FamilyServiceImpl calls both name overloads together when
 * the id or name changes.
 */
package com.tuya.smart.commonbiz.api.family;

public interface OnFamilyChangeExObserver {
    void onFamilyNameChanged(String newFamilyName);

    void onFamilyNameChanged(long homeId, String name);

    void onFamilyInfoChanged(long homeId, String name, boolean isNotifyForever);

    void onFamilyRemoved();
}
