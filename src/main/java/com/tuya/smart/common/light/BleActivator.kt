/*
 * Runs Bluetooth activation for one scanned device. start checks the request's uuid, builds
 * BleActivatorBean parameters from the ScanDeviceBean, the relation holder's home id and the
 * timeout, then starts a BLE activator from the core kit. The callback reports to the request
 * listener as a success, as a limit for the already-bound or guest strong-bind cases, or as an
 * error. The uuid field carries state from start to stop.
 */
package com.tuya.smart.common.light

import android.text.TextUtils
import com.tuya.smart.activator.core.api.TyActivatorDeviceCoreKit
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveErrorCode
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.android.ble.api.ConfigErrorBean
import com.tuya.smart.android.ble.api.ScanDeviceBean
import com.tuya.smart.sdk.api.IBleActivatorListener
import com.tuya.smart.sdk.bean.BleActivatorBean
import com.tuya.smart.sdk.bean.DeviceBean

class BleActivator : BaseActivator() {
    /**
     * Set by start even when empty; stop does nothing while it is null or empty.
     */
    private var uuid: String? = null

    override fun start(request: ActivationRequest) {
        uuid = request.uuid

        // A missing uuid ends with an INVALID_PARAMETER error before any activator is created.
        if (uuid.isNullOrEmpty()) {
            request.listener.onActiveError(
                createErrorBean(
                    code = TyDeviceActiveErrorCode.INVALID_PARAMETER.errorCode,
                    msg = "",
                    mode = TyDeviceActiveModeEnum.SINGLE_BLE
                )
            )
            return
        }

        val scanInfo: ScanDeviceBean = request.scanDeviceBean
        val params = BleActivatorBean().apply {
            homeId = ActivatorRelationHolder.relationService.homeId
            address = scanInfo.address
            deviceType = scanInfo.deviceType
            productId = scanInfo.productId
            uuid = scanInfo.uuid
            val flag = scanInfo.flag
            // Bit 2 of the scan flag marks device info as shareable; e.g. flag 5 (binary 101)
            // shifts to 1, and 1 and 1 is 1, so isShare is true, while flag 3 gives 0.
            val deviceInfoShareFlag = (flag shr 2) and 1
            this.isShare = deviceInfoShareFlag == 1
            timeout = request.timeout
        }
        val bleActivator = TyActivatorDeviceCoreKit.activator.newBleActivator()
        bleActivator.startActivator(params, object : IBleActivatorListener {
            override fun onSuccess(deviceBean: DeviceBean?) {
                // A null device is dropped, so the listener hears nothing for that call.
                deviceBean ?: return
                val message = "onSuccess: $deviceBean"
                request.listener.onActiveSuccess(deviceBean)
            }

            override fun onFailure(code: Int, errorMsg: String?, extra: Any?) {
                val failureMessage = "onFailure: code = $code  msg = $errorMsg"
                val bean = extra as? ConfigErrorBean
                // Only these two error codes, and only when extra is a ConfigErrorBean, become
                // onActiveLimit; anything else falls through to onActiveError with the numeric
                // code as a string.
                if (bean != null && (TextUtils.equals(
                        bean.errorCode,
                        "DEVICE_ALREADY_BIND"
                    ) || TextUtils.equals(
                        bean.errorCode,
                        "GUEST_NOT_SUPPORT_STRONG_BIND"
                    ))
                ) {
                    request.listener.onActiveLimit(
                        TyDeviceActiveLimitBean().apply {
                            errorCode = bean.errorCode
                            this.errorMsg = bean.errorMsg
                            iconUrl = bean.iconUrl
                            id = bean.devId
                            name = bean.name
                            uuid = request.uuid
                            mode = TyDeviceActiveModeEnum.SINGLE_BLE
                        }
                    )

                    val limitedMessage = "onActiveLimited: $bean"
                    return
                }

                val errorMessage = "onActiveError: code = $code  msg = $errorMsg  + uuid = $uuid"
                request.listener.onActiveError(
                    createErrorBean(
                        code = code.toString(),
                        msg = errorMsg,
                        mode =TyDeviceActiveModeEnum.SINGLE_BLE,
                        uuid = uuid
                    )
                )
            }
        })
    }

    override fun stop() {
        val message = "stop  uuid = $uuid"
        if (!uuid.isNullOrEmpty()) {
            // Gets a new activator instance rather than reusing the one from start, and stops it
            // by uuid.
            val bleActivator = TyActivatorDeviceCoreKit.activator.newBleActivator()
            bleActivator.stopActivator(uuid)
        }
    }
}
