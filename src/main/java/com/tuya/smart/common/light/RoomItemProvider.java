package com.tuya.smart.common.light;

/**
 * A list style of the room pages, as the list's style chooser hands it out.
 */
public abstract class RoomItemProvider extends RoomItemProviderImpl {
}
