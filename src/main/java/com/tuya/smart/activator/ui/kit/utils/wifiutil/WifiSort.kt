package com.tuya.smart.activator.ui.kit.utils.wifiutil

import com.tuya.smart.common.light.WifiScanResult

object WifiSort {
    private val mScanResults: MutableMap<String, WifiScanResult?> = mutableMapOf()
    /**
     * A later result with the same SSID overwrites the earlier one.
     */
    public val mInsertScanResult: (WifiScanResult) -> Unit = {
        mScanResults.put(it.getSsid(), it)
    }
}
