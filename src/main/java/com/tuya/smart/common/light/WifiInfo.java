package com.tuya.smart.common.light;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

/**
 * A Wi-Fi network the phone sees, as the Wi-Fi pick list shows it: its name, band, signal level
 * (0-3) and whether it needs a password.
 */
public class WifiInfo {
    private static final int LEVELS = 4;

    private final String ssid;
    private final int frequency;
    private final int rssi;
    private final boolean locked;

    public WifiInfo(ScanResult result) {
        this.ssid = result.SSID;
        this.frequency = result.frequency;
        this.rssi = result.level;
        String capabilities = result.capabilities == null ? "" : result.capabilities;
        this.locked = capabilities.contains("WEP") || capabilities.contains("PSK") || capabilities.contains("SAE")
                || capabilities.contains("EAP");
    }

    public String ssid() {
        return ssid;
    }

    public String freq() {
        return frequency > 4900 ? "5G" : "2.4G";
    }

    public int rssiLevel() {
        return WifiManager.calculateSignalLevel(rssi, LEVELS);
    }

    public boolean isLocked() {
        return locked;
    }
}
