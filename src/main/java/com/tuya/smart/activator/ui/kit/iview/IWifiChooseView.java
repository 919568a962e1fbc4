package com.tuya.smart.activator.ui.kit.iview;

/**
 * The page where the user gives the Wi-Fi a device is to join: its name and password.
 */
public interface IWifiChooseView {
    String getSSID();

    String getPwd();

    void showSSID(String ssid);

    void setWifiPass(String pwd);

    /** The phone is on no Wi-Fi. */
    void showNoWifi();

    /** Lets the user pick or join another Wi-Fi. */
    void useOtherWifi();

    boolean getLocationPermission();
}
