package com.tuya.smart.optimus.security.base.api.bean.alarm;

/**
 * The kinds of SOS alarm a user can raise for a home.
 */
public enum SosAlarmType {
    SOS_PANIC,
    SOS_EMERGENCY,
    SOS_FIRE
}
