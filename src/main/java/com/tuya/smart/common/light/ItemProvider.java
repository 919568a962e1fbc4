package com.tuya.smart.common.light;

/**
 * A list style the user can switch the home list to.
 */
public abstract class ItemProvider extends RoomItemProvider {
}
