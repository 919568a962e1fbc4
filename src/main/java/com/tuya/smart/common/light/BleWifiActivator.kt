/*
 * Activates a scanned device over BLE plus Wi-Fi. start checks uuid and ssid, turns a null
 * password into an empty string, and fetches a token from the relation service when the request
 * has none. startActivatorWithToken then builds a MultiModeActivatorBean from the scan result and
 * the request, and starts the multi-mode activator. Results reach the request's listener as
 * success, error, or an active-limit notice for devices already bound. stop cancels by the uuid
 * stored in start, so start must run before stop or the lateinit field throws.
 */
package com.tuya.smart.common.light

import android.text.TextUtils
import com.tuya.smart.activator.core.api.TyActivatorDeviceCoreKit
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveErrorCode
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.activator.relation.api.callback.IDataCallBack
import com.tuya.smart.android.ble.api.ConfigErrorBean
import com.tuya.smart.android.ble.api.ScanDeviceBean
import com.tuya.smart.sdk.api.IMultiModeActivatorListener
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.MultiModeActivatorBean

class BleWifiActivator : BaseActivator() {
    /**
     * Assigned first thing in start, before validation, so stop and the error beans can read it
     * even after a rejected request.
     */
    private lateinit var uuid: String

    override fun start(builder: ActivationRequest) {
        uuid = builder.uuid
        // An empty uuid or ssid ends activation with INVALID_PARAMETER, and no token request or
        // activator call is made.
        if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(builder.ssid)) {
            builder.listener.onActiveError(
                createErrorBean(
                    TyDeviceActiveErrorCode.INVALID_PARAMETER.errorCode,
                    "",
                    TyDeviceActiveModeEnum.BLE_WIFI
                )
            )
            return
        }
        if (builder.password == null) {
            builder.password = ""
        }
        if (TextUtils.isEmpty(builder.token)) {
            // The token arrives asynchronously and is written onto the request before continuing,
            // because startActivatorWithToken reads builder.token.
            ActivatorRelationHolder.relationService.getToken(object : IDataCallBack<String> {
                override fun onSuccess(result: String) {
                    builder.token = result
                    startActivatorWithToken(builder)
                }

                override fun onError(errorCode: String, errorMessage: String) {
                    builder.listener.onActiveError(
                        createErrorBean(
                            TyDeviceActiveErrorCode.GET_TOKEN_FAILURE.errorCode,
                            errorMessage, TyDeviceActiveModeEnum.BLE_WIFI, uuid
                        )
                    )
                }
            })
        } else {
            startActivatorWithToken(builder)
        }
    }

    override fun stop() {
        // A fresh multi-mode activator is created here, and the device is identified only by uuid.
        TyActivatorDeviceCoreKit.activator.newMultiModeActivator()
            .stopActivator(uuid)
    }

    private fun startActivatorWithToken(builder: ActivationRequest) {
        val bean = MultiModeActivatorBean()
        val scanDeviceBean: ScanDeviceBean = builder.scanDeviceBean
        bean.deviceType = scanDeviceBean.deviceType
        bean.uuid = scanDeviceBean.uuid
        bean.address = scanDeviceBean.address
        bean.mac = scanDeviceBean.mac
        bean.ssid = builder.ssid
        bean.pwd = builder.password
        bean.token = builder.token
        bean.productId = scanDeviceBean.productId
        bean.homeId = ActivatorRelationHolder.relationService.homeId
        // The first phase is limited to 60 000 ms and the whole activation to 120 000 ms.
        bean.phase1Timeout = 1000 * 60L
        bean.timeout = 1000 * 120L
        TyActivatorDeviceCoreKit.activator.newMultiModeActivator()
            .startActivator(bean,
                object : IMultiModeActivatorListener {
                    override fun onFailure(code: Int, message: String?, extra: Any?) {
                        val errorBean = extra as? ConfigErrorBean
                        // Only these two error codes, and only when extra is a ConfigErrorBean, go
                        // to onActiveLimit with the bound device's details. Every other failure,
                        // including a null or differently typed extra, goes to onActiveError.
                        if (errorBean != null && (TextUtils.equals(
                                errorBean.errorCode,
                                "DEVICE_ALREADY_BIND"
                            ) || TextUtils.equals(errorBean.errorCode, "GUEST_NOT_SUPPORT_STRONG_BIND")
                                    )
                        ) {
                            //重复添加
                            val bean = TyDeviceActiveLimitBean().apply {
                                errorCode = errorBean.errorCode
                                errorMsg = errorBean.errorMsg
                                iconUrl = errorBean.iconUrl
                                id = errorBean.devId
                                name = errorBean.name
                                uuid = builder.uuid
                                mode = TyDeviceActiveModeEnum.BLE_WIFI
                            }
                            builder.listener.onActiveLimit(bean)
                        } else {
                            // The integer code is compared as text, for example 1234 becomes
                            // "1234". A match marks the error bean as a Wi-Fi password error.
                            val isPasswordError = TextUtils.equals(
                                code.toString(),
                                TyDeviceActiveErrorCode.WIFI_PASSWORD_ERROR.errorCode
                            )
                            with (builder){
                                // Inside with(builder) a bare uuid would resolve to builder.uuid,
                                // so the activator's own field is named explicitly.
                                listener.onActiveError(createErrorBean(code.toString(),message,TyDeviceActiveModeEnum.BLE_WIFI,this@BleWifiActivator.uuid,isPasswordError))
                            }
                        }
                    }

                    override fun onSuccess(deviceBean: DeviceBean?) {
                        builder.listener.onActiveSuccess(deviceBean!!)
                    }
                })
    }
}
