package com.tuya.smart.common.light;

/**
 * A list style that lays the room pages out itself.
 */
public abstract class RoomViewProvider extends ItemProvider {
}
