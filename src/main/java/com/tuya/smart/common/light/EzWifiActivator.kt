/*
 * Runs EZ-mode Wi-Fi device activation through TyActivatorDeviceCoreKit and relays its callbacks
 * to the listener on the ActivationRequest, tagging every error and limit with EZ_NO_BIND. start
 * checks the ssid and token, builds the activator with an ActivatorListener bound to the same
 * request, and starts it. stop stops that activator and then calls release. The inner listener
 * reports error code "1007" as limit callbacks parsed from the error message, passes all other
 * errors through, and forwards only the successes that isDeviceAccepted allows.
 */
package com.tuya.smart.common.light

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.tuya.smart.activator.core.api.TyActivatorDeviceCoreKit
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveErrorCode
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.home.sdk.builder.ActivatorBuilder
import com.tuya.smart.sdk.api.ITuyaActivator
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener
import com.tuya.smart.sdk.bean.DeviceBean

class EzWifiActivator : BaseActivator() {
    /**
     * Set by start and read by stop; it stays null when start returns early on bad input, so stop
     * then only calls release.
     */
    private var activator: ITuyaActivator? = null
    override fun start(request: ActivationRequest) {
        // The password is not checked, so an empty password still reaches the builder.
        if (TextUtils.isEmpty(request.ssid) || TextUtils.isEmpty(request.token)) {
            request.listener.onActiveError(
                createErrorBean(
                    TyDeviceActiveErrorCode.INVALID_PARAMETER.errorCode,
                    "", 
                    TyDeviceActiveModeEnum.EZ_NO_BIND
                )
            )
            return
        }
        activator = TyActivatorDeviceCoreKit.activatorInstance
            .newEZWifiConfigDevActivator(
                ActivatorBuilder()
                    .setSsid(request.ssid)
                    .setContext(request.context)
                    .setPassword(request.password)
                    .setTimeOut(request.timeout)
                    .setToken(request.token)
                    .setListener(ActivatorListener(request))
            )
        activator!!.start()
    }

    override fun stop() {
        activator?.stop()
        release()
    }

    inner class ActivatorListener(private val request: ActivationRequest) :
        ITuyaSmartActivatorListener {
        override fun onError(errorCode: String, errorMsg: String) {
            // For code "1007", errorMsg is parsed as a JSON array of TyDeviceActiveLimitBean, and
            // each bean passing isLimitAccepted is sent as its own onActiveLimit call. The return
            // means no error callback follows, even when the array is null, empty or fully
            // filtered out.
            if ("1007" == errorCode) {
                val limits =
                     JSON.parseArray(errorMsg, TyDeviceActiveLimitBean::class.java)
                if (limits != null && limits.isNotEmpty()) {
                    for (limitBean in limits) {
                        if (isLimitAccepted(limitBean)) {
                            limitBean.mode = TyDeviceActiveModeEnum.EZ_NO_BIND
                            request.listener.onActiveLimit(limitBean)
                        }
                    }
                }
                return
            }
            request.listener.onActiveError(
                createErrorBean(
                    errorCode, 
                    errorMsg, 
                    TyDeviceActiveModeEnum.EZ_NO_BIND
                )
            )
        }

        override fun onActiveSuccess(deviceBean: DeviceBean) {
            // Devices rejected by isDeviceAccepted are dropped without any callback.
            if (isDeviceAccepted(deviceBean)) request.listener.onActiveSuccess(deviceBean)
        }

        override fun onStep(step: String, data: Any) {
            // Progress steps can be handled here
        }
    }
}
