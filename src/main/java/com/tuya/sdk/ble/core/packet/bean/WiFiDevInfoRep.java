/*
 * Decodes the code-26 frame, a UTF-8 JSON object, into the four public fields of this bean.
 */
package com.tuya.sdk.ble.core.packet.bean;

import com.alibaba.fastjson.JSON;
import java.nio.charset.StandardCharsets;

/**
 * The Wi-Fi side of a multi-mode device (code 26), as JSON.
 */
public class WiFiDevInfoRep extends Reps {
    public String mac;
    public String ssid;
    public int rssi;
    public String wifiVersion;

    @Override
    public boolean parse(int code, byte[] data) {
        // fastjson fills a second instance by matching JSON keys to these field names; a key that
        // is absent leaves null or 0, and parse still returns true.
        WiFiDevInfoRep info = JSON.parseObject(new String(data, StandardCharsets.UTF_8), WiFiDevInfoRep.class);
        mac = info.mac;
        ssid = info.ssid;
        rssi = info.rssi;
        wifiVersion = info.wifiVersion;
        return true;
    }
}
