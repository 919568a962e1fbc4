package com.tuya.smart.activator.ui.kit.utils.wifiutil

import com.tuya.smart.common.light.WifiScanResult

object WifiSort {
    private lateinit var mScanResults: MutableMap<String, WifiScanResult?>
    /**
     * A later result with the same SSID overwrites the earlier one; this fails until mScanResults
     * is assigned.
     */
    public val mInsertScanResult: (WifiScanResult) -> Unit = {
        mScanResults.put(it.getSsid(), it)
    }
}
