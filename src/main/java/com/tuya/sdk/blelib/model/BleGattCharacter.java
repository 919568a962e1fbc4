/*
 * Holds only the UUID of one characteristic found by service discovery.
 */
package com.tuya.sdk.blelib.model;

import java.util.UUID;

/**
 * A characteristic a device offers.
 */
public class BleGattCharacter {
    private final UUID uuid;

    public BleGattCharacter(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }
}
