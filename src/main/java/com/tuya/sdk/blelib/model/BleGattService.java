/*
 * One discovered service: its UUID and a mutable list of its characteristics, which
 * BluetoothClient fills after discovery.
 */
package com.tuya.sdk.blelib.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A service a device offers, with its characteristics.
 */
public class BleGattService {
    private final UUID uuid;
    private final List<BleGattCharacter> characters = new ArrayList<>();

    public BleGattService(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }

    /**
     * Returns the list itself, so callers can add to it.
     */
    public List<BleGattCharacter> getCharacters() {
        return characters;
    }
}
