/*
 * Assembles one beacon device's advertisement from three fragments, stored by sequence number 0 to
 * 2 in a fixed array. putBeaconBean fills one slot per received fragment. isReady reports when all
 * three slots are non-empty, and getEncryptedData then returns the three raw strings as a JSON
 * array.
 */
package com.tuya.sdk.ble.core.beacon;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.beacon.receiver.TYBeaconRecv;

import java.util.Arrays;

public class TYBeaconDeviceInfo {
    public final String[] data;
    public String mac;
    public int pv;

    public TYBeaconDeviceInfo() {
        this.data = new String[3];
    }

    public String getEncryptedData() {
        return JSON.toJSONString(this.data);
    }

    public String getMac() {
        return this.mac;
    }

    public int getProtocolVersion() {
        return this.pv;
    }

    public boolean isReady() {
        String[] strArr = this.data;
        return (TextUtils.isEmpty(strArr[0]) || TextUtils.isEmpty(strArr[1]) || TextUtils.isEmpty(strArr[2])) ? false : true;
    }

    public void putBeaconBean(TYBeaconRecv tYBeaconRecv) {
        // Fragments whose sn is outside 0 to 2, or whose raw string is null or not exactly 58
        // characters, are dropped. An accepted fragment overwrites its slot along with pv and mac,
        // so the most recent accepted fragment supplies pv and mac.
        if (tYBeaconRecv.getSn() >= 0 && tYBeaconRecv.getSn() <= 2) {
            String rawString = tYBeaconRecv.getRawString();
            if (rawString != null && rawString.length() == 58) {
                this.pv = tYBeaconRecv.getVersion();
                this.mac = tYBeaconRecv.getMac();
                this.data[(int) tYBeaconRecv.getSn()] = rawString;
            }
        }
    }

    public void setMac(String str) {
        this.mac = str;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TYBeaconDeviceInfo{pv=");
        sb.append(this.pv);
        sb.append(", mac='");
        sb.append(this.mac);
        sb.append("'");
        sb.append(", data=");
        sb.append(Arrays.toString(this.data));
        sb.append("}");
        return sb.toString();
    }
}
