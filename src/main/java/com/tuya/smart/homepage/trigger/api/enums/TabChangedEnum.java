/*
 * Whether the home tab is entered or left, for dispatchTabChanged.
 */
package com.tuya.smart.homepage.trigger.api.enums;

public enum TabChangedEnum {
    ENTER,
    LEAVE
}
