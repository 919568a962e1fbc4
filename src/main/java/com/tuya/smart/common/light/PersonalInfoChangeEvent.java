package com.tuya.smart.common.light;

/**
 * The user's personal info (name, picture) changed.
 */
public class PersonalInfoChangeEvent {
}
