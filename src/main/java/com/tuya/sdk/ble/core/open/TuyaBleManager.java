package com.tuya.sdk.ble.core.open;

/**
 * The BLE part's state.
 */
public enum TuyaBleManager {
    INSTANCE;

    private long homeId;

    /**
     * The home that devices paired now join.
     */
    public void setGId(long homeId) {
        this.homeId = homeId;
    }

    public long getHomeId() {
        return homeId;
    }
}
