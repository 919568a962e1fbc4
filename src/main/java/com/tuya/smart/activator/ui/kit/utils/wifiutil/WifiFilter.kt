/*
 * Builds predicates over WifiScanResult that each return true for networks with one property: an
 * unsuitable SSID, 5 GHz, EAP, a weak signal, no password, or a saved but disabled configuration.
 * They are plain function values, so callers join them with combineFilter or invert them with
 * reverseFilter. passwordNotRightFilter consults the device's saved networks through a WifiManager
 * fetched once from the SDK application context.
 */
package com.tuya.smart.activator.ui.kit.utils.wifiutil

import android.content.Context
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import com.tuya.smart.common.light.WifiScanResult
import com.tuya.smart.common.light.WifiSsidChecker
import com.tuya.smart.sdk.TuyaSdk

object WifiFilter {
    private val wifiManager: WifiManager =
        TuyaSdk.getApplication().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    public val notSuitableSSIDFilter: (WifiScanResult) -> Boolean = {
        !WifiSsidChecker.isSuitable(TuyaSdk.getApplication(), it.getSsid())
    }

    public val fiveGAndEapFilter: (WifiScanResult) -> Boolean = {
        it.isFiveG() || it.getEncryptType() == WifiEncryptType.EAP
    }

    // Matches a network that is saved on the device but marked as disabled
    public val passwordNotRightFilter: (WifiScanResult) -> Boolean = {
        var passwordNotRight = false
        wifiManager.configuredNetworks?.let { networks ->
            for (config: WifiConfiguration in networks) {
                if (config.SSID != null) {
                    // Saved configurations store the SSID wrapped in double quotes, so "\"Home\""
                    // becomes Home before it is compared with the scan result.
                    if (it.getSsid() == config.SSID.replace("\"", "")) {
                        var status = config.status
                        if (status == WifiConfiguration.Status.DISABLED) {
                            passwordNotRight = true
                            // One disabled match is enough, so the search stops there.
                            break
                        }
                    }
                }
            }
        }
        passwordNotRight
    }

    /**
     * Dual-band networks are excluded, so only 5 GHz-only networks match.
     */
    public val fiveGFilter: (WifiScanResult) -> Boolean = {
        it.isFiveG() && !it.isDualBand()
    }

    public val noneFilter: (WifiScanResult) -> Boolean = { _ ->
        false
    }
    private val passwordFilter: (WifiScanResult) -> Boolean = {
        !it.hasPassword()
    }

    /**
     * A level of 0 or 1 matches; 2 and above do not.
     */
    public val rssiLevelLowFilter: (WifiScanResult) -> Boolean = {
        it.getRssiLevel() < 2
    }

    // Matches when any of the given filters matches
    fun combineFilter(vararg filters: (WifiScanResult) -> Boolean):((WifiScanResult) -> Boolean){
        // With no filters the loop never runs and the result is false; it stops at the first
        // match, so later filters are not called.
        return {
            var result = false
            for (f in filters) {
                if (f.invoke(it)) {
                    result = true
                    break
                }
            }
            result
        }
    }

    // Matches when the given filter does not match
    fun reverseFilter(filters: (WifiScanResult) -> Boolean):(WifiScanResult) -> Boolean{
        return {
            !filters(it)
        }
    }
}
