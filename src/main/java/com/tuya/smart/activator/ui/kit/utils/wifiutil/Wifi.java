package com.tuya.smart.activator.ui.kit.utils.wifiutil;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tuya.smart.sdk.TuyaBaseSdk;

/**
 * The Wi-Fi the phone is connected to.
 */
public class Wifi {
    /** The network's name without quotes, or "" when not connected. */
    public static String getCurrentSsid() {
        WifiManager manager = (WifiManager) TuyaBaseSdk.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        return ssid.startsWith("\"") && ssid.endsWith("\"") && ssid.length() > 1 ? ssid.substring(1, ssid.length() - 1) : ssid;
    }
}
