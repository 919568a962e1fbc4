package com.tuya.smart.common.light;

/**
 * Entry of the home security features: the alarm manager of a home.
 */
public class TuyaSecurityBaseSdk {
    private static final TuyaSecurityBaseSdk INSTANCE = new TuyaSecurityBaseSdk();

    public static TuyaSecurityBaseSdk getInstance() {
        return INSTANCE;
    }

    public SecurityAlarmBusiness getAlarmManager(long homeId) {
        return new SecurityAlarmBusiness(homeId);
    }
}
