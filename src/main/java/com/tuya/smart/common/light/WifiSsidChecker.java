package com.tuya.smart.common.light;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

/**
 * Whether a device being paired can be given a Wi-Fi name: one that is not empty and fits the
 * 32 bytes a Wi-Fi name may have.
 */
public final class WifiSsidChecker {
    private static final int MAX_SSID_BYTES = 32;

    private WifiSsidChecker() {
    }

    public static boolean isSuitable(Context context, String ssid) {
        return !TextUtils.isEmpty(ssid) && ssid.getBytes(StandardCharsets.UTF_8).length <= MAX_SSID_BYTES;
    }
}
