/*
 * Receives the current home's id and name; FamilyServiceImpl passes 0 and null when the home list
 * query fails.
 */
package com.tuya.smart.commonbiz.api.family;

public interface OnCurrentFamilyDefaultGetter {
    void onCurrentFamilyInfoGet(long defaultFamilyId, String familyName);
}
