package com.tuya.smart.common.light;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The phone's network: whether it is on a Wi-Fi, and whether that Wi-Fi is a 5 GHz one (which the
 * devices to pair can't join).
 */
public class NetworkStateUtil {
    public static boolean isWifiConnected(Context context) {
        NetworkCapabilities capabilities = activeNetworkCapabilities(context);
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    public static boolean is5GWifi(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        return info != null && info.getFrequency() > 4900 && info.getFrequency() < 5900;
    }

    public static boolean isNetworkConnected(Context context) {
        return activeNetworkCapabilities(context) != null;
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkCapabilities capabilities = activeNetworkCapabilities(context);
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    /**
     * What the network the phone uses can do; null while it uses none.
     */
    static NetworkCapabilities activeNetworkCapabilities(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
    }
}
