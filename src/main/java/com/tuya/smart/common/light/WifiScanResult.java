package com.tuya.smart.common.light;

import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.tuya.smart.activator.ui.kit.utils.wifiutil.WifiEncryptType;

import java.util.List;

/**
 * A network of the phone's Wi-Fi scan as the pairing screens judge it: a WifiInfo with how it is
 * secured and whether the same name is heard on both bands (2.4 and 5 GHz).
 */
public class WifiScanResult extends WifiInfo {
    private final WifiEncryptType encryptType;
    private final boolean dualBand;

    /** result is one network of the scan, heard among all of scan. */
    public WifiScanResult(ScanResult result, List<ScanResult> scan) {
        super(result);
        encryptType = WifiEncryptType.of(result.capabilities);
        boolean otherBand = false;
        for (ScanResult other : scan) {
            if (TextUtils.equals(other.SSID, result.SSID) && (other.frequency > 4900) != (result.frequency > 4900)) {
                otherBand = true;
            }
        }
        dualBand = otherBand;
    }

    public String getSsid() {
        return ssid();
    }

    public boolean isFiveG() {
        return "5G".equals(freq());
    }

    public boolean isDualBand() {
        return dualBand;
    }

    public WifiEncryptType getEncryptType() {
        return encryptType;
    }

    public boolean hasPassword() {
        return isLocked();
    }

    public int getRssiLevel() {
        return rssiLevel();
    }
}
