package com.tuya.smart.commonbiz.api.family;

/**
 * Told when another family (home) becomes the current one.
 */
public interface OnFamilyChangeObserver {
    void onFamilyChanged(long familyId, String familyName);
}
