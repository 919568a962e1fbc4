package com.tuya.smart.family.api.listener;

public interface OnLeaveFamilyListener {
    void bdpdqbp(long familyId);
}
