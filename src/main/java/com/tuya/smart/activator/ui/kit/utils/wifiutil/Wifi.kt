package com.tuya.smart.activator.ui.kit.utils.wifiutil

import android.content.Context
import android.net.wifi.WifiManager
import com.tuya.smart.common.light.NetworkStateUtil
import com.tuya.smart.sdk.TuyaBaseSdk

/**
 * The Wi-Fi the phone is connected to.
 */
object Wifi {
    /** The network's name without quotes, or "" when not connected. */
    fun getCurrentSsid(): String {
        val manager = TuyaBaseSdk.getApplication().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        val ssid = manager?.connectionInfo?.ssid
        if (ssid == null || WifiManager.UNKNOWN_SSID == ssid) {
            return ""
        }
        return if (ssid.length > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) ssid.substring(1, ssid.length - 1) else ssid
    }

    /** Whether that Wi-Fi is a 5 GHz one, which the devices to pair can't join. */
    fun is5GWifi(): Boolean = NetworkStateUtil.is5GWifi(TuyaBaseSdk.getApplication())
}
