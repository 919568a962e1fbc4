/*
 * Starts an auto-config device activation from an ActivationRequest and relays its results to the
 * request's listener, tagging every reported error and limit with FREE_PASS mode. start validates
 * the request, then builds the SDK activator with an AutoConfigActivatorListener bound to that
 * request. It keeps the activator so that stop can end it before release.
 */
package com.tuya.smart.common.light

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.tuya.smart.activator.core.api.TyActivatorDeviceCoreKit
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveErrorCode
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.home.sdk.builder.TuyaAutoConfigActivatorBuilder
import com.tuya.smart.sdk.api.ITuyaActivator
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener
import com.tuya.smart.sdk.bean.DeviceBean

class AutoConfigDeviceActivator : BaseActivator() {

    private var activator: ITuyaActivator? = null

    override fun start(builder: ActivationRequest) {
        // Both a non-empty devIds list and a non-empty token are required. Otherwise the listener
        // gets INVALID_PARAMETER with an empty message, and no activator is created, so a later
        // stop only runs release.
        if (builder.devIds == null || builder.devIds!!.isEmpty() || TextUtils.isEmpty(
                builder.token
            )
        ) {
            builder.listener.onActiveError(
                createErrorBean(
                    TyDeviceActiveErrorCode.INVALID_PARAMETER.errorCode,
                    "",
                    TyDeviceActiveModeEnum.FREE_PASS
                )
            )
            return
        }
        val autoConfigActivator = TyActivatorDeviceCoreKit.activatorInstance.newAutoConfigDevActivator(
            TuyaAutoConfigActivatorBuilder()
                .setContext(builder.context)
                .setDevIds(builder.devIds)
                .setToken(builder.token)
                .setTimeOut(builder.timeout)
                .setListener(
                    AutoConfigActivatorListener(
                        builder
                    )
                )
        )
        autoConfigActivator.start()
        this.activator = autoConfigActivator
    }

    override fun stop() {
        activator?.stop()
        release()
    }

    inner class AutoConfigActivatorListener(private val builder: ActivationRequest) : ITuyaSmartActivatorListener {
        override fun onError(errorCode: String, errorMsg: String) {
            // For code "1007", errorMsg is read as a JSON array of TyDeviceActiveLimitBean. Each
            // bean that passes isLimitAccepted is reported separately through onActiveLimit. A
            // null or empty array reports nothing, not even an error.
            if ("1007" == errorCode) {
                val errorObj =
                    JSON.parseArray(errorMsg, TyDeviceActiveLimitBean::class.java)
                if (errorObj != null && !errorObj.isEmpty()) {
                    for (limitBean in errorObj) {
                        if (isLimitAccepted(limitBean)) {
                            limitBean.setMode(TyDeviceActiveModeEnum.FREE_PASS)
                            builder.listener.onActiveLimit(
                                limitBean
                            )
                        }
                    }
                }
            } else {
                builder.listener.onActiveError(
                    createErrorBean(
                        errorCode,
                        errorMsg,
                        TyDeviceActiveModeEnum.FREE_PASS
                    )
                )
            }
        }

        /**
         * A success reaches the request's listener only when isDeviceAccepted allows the device; a
         * rejected device is dropped without any callback.
         */
        override fun onActiveSuccess(deviceBean: DeviceBean) {
            if (isDeviceAccepted(deviceBean)) {
                builder.listener.onActiveSuccess(deviceBean)
            }
        }

        /**
         * Step updates are not forwarded to the request's listener.
         */
        override fun onStep(step: String?, data: Any?) {}
    }

}
