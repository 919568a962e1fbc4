/*
 * Bridges a device-list refresh to an ActiveListener: a failed refresh reports a timeout, and a
 * successful one reads the device by id from the cached list and reports success only if it is
 * found.
 */
package com.tuya.smart.activator.auto.ui.searchv2

import com.tuya.smart.activator.core.api.TyActivatorDeviceCoreKit
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.bean.DeviceBean

class ActiveQueryCallback(private val activeListener: SearchConfigModel.ActiveListener, private val id: String) : IResultCallback {
    override fun onError(errorCode: String, errorMessage: String) {
        activeListener.notifyTimeout()
    }

    override fun onSuccess() {
        val deviceBean: DeviceBean? = TyActivatorDeviceCoreKit.deviceListManager.getDev(id)
        if (deviceBean != null) {
            activeListener.onActiveSuccess(deviceBean)
        }
    }

}
