package com.tuya.smart.homepage.device.list.usecase.api;

/**
 * The current home and the user's role in it.
 */
public interface ITuyaFamilyUseCase {
    boolean isAdmin();

    int getRole();

    long getCurrentHomeId();

    void switchHome(long homeId);
}
