/*
 * Plain public fields, with no checks, that a caller fills before handing the bean to
 * ITuyaBleController.activator or preConnect. Its two listeners carry the pairing and connection
 * outcomes back.
 */
package com.tuya.smart.android.ble.api;

/**
 * What a pairing or pre-connect asks of the BLE controller.
 */
public class BleControllerBean {
    public String uuid;
    public String address;
    public String mac;
    public String productId;
    public int deviceType;
    public String deviceName;
    public boolean isShare;
    public long timeout;
    public long homeId;
    public String ssid;
    public String pwd;
    public String token;
    public OnBleActivatorListener onBleActivatorListener;
    public OnBleConnectListener onBleConnectListener;
}
