/*
 * Registers each activity of this kind in WifiActivityStack from onCreate until onDestroy, so
 * finishWifiActivity can hand every still-open one to WifiActivityStack.finishAll together.
 */
package com.tuya.smart.camera.wifiswitch.activity

import android.os.Bundle
import com.tuya.smart.camera.base.activity.BaseCameraActivity
import com.tuya.smart.common.light.WifiActivityStack

abstract class BaseWifiActivity: BaseCameraActivity() {
    fun finishWifiActivity() {
        WifiActivityStack.finishAll()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WifiActivityStack.add(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        WifiActivityStack.remove(this)
    }
}
