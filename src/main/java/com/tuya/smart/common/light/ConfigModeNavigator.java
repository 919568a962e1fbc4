package com.tuya.smart.common.light;

import android.os.Bundle;

/**
 * Hands the Wi-Fi the user chose on to the pairing step that asked for it: the config mode and the
 * extras (extra_key_ssid, extra_key_pwd, extra_key_token). With no step waiting, it is logged and
 * dropped.
 */
public final class ConfigModeNavigator {

    public interface OnConfigModeListener {
        void onConfigMode(int mode, Bundle extras);
    }

    private static OnConfigModeListener listener;

    private ConfigModeNavigator() {
    }

    public static void setListener(OnConfigModeListener next) {
        listener = next;
    }

    public static void navigate(int mode, Bundle extras) {
        if (listener == null) {
            AppLogger2.warn("ConfigModeNavigator", "no pairing step waits for mode " + mode);
            return;
        }
        listener.onConfigMode(mode, extras);
    }
}
