package com.tuya.smart.common.light;

import android.content.Context;
import android.net.NetworkCapabilities;

/**
 * Whether the phone is on a device's own hotspot: a Wi-Fi that gives no way to the internet.
 */
public final class DeviceApUtil {

    private DeviceApUtil() {
    }

    public static boolean isConnectedToDeviceAp(Context context) {
        NetworkCapabilities capabilities = NetworkStateUtil.activeNetworkCapabilities(context);
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                && !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
