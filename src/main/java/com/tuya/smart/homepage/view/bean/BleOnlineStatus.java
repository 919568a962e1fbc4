package com.tuya.smart.homepage.view.bean;

/**
 * The Bluetooth tag of a device card: none, or reachable / not reachable over Bluetooth.
 */
public enum BleOnlineStatus {
    INVISIBLE, BLE_ONLINE, BLE_OFFLINE
}
