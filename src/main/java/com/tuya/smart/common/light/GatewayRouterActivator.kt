/*
 * Runs gateway-router device activation through the activator core kit and relays the outcomes to
 * the request's listener. start validates the request, then creates and starts an activator whose
 * builder carries the request's settings and an inner listener. stop halts that activator and then
 * calls release. The listener turns error code 1007 into limit callbacks and forwards other
 * errors. It forwards a success only when the device is accepted.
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

/**
 * 网关路由激活器
 */
class GatewayRouterActivator : BaseActivator() {

    private var activator: ITuyaActivator? = null

    override fun start(request: ActivationRequest) {

        // Null or empty device ids, or an empty token, end activation here with an
        // INVALID_PARAMETER error and an empty message, so no activator is created.
        if (request.devIds == null || request.devIds.isEmpty() || TextUtils.isEmpty(request.token)) {
            request.listener.onActiveError(createErrorBean(TyDeviceActiveErrorCode.INVALID_PARAMETER.errorCode, "", TyDeviceActiveModeEnum.GW_ROUTER))
            return
        }

        val kit = TyActivatorDeviceCoreKit.activatorInstance
        val builder = TuyaAutoConfigActivatorBuilder().apply {
            setContext(request.context)
            setDevIds(request.devIds)
            setToken(request.token)
            setTimeOut(request.timeout)
            setListener(ActivatorListener(request))
        }
        // Kept in a field so that stop can halt it; if stop runs before start, only release is
        // called.
        activator = kit.newGatewayRouterDevActivator(builder).also { it.start() }

    }

    override fun stop() {
        activator?.stop()
        release()
    }

    private inner class ActivatorListener(val request: ActivationRequest) : ITuyaSmartActivatorListener {

        override fun onError(errorCode: String, errorMsg: String) {
            when (errorCode) {

                "1007" -> { //达到激活设备的上限
                    // Code 1007 means the activation limit was reached. errorMsg is parsed as a
                    // JSON array of limit beans, and a null parse result reports nothing.
                    JSON.parseArray(errorMsg, TyDeviceActiveLimitBean::class.java)?.forEach { limit ->
                        if (isLimitAccepted(limit)) {
                            limit.mode = TyDeviceActiveModeEnum.GW_ROUTER
                            request.listener.onActiveLimit(limit)
                        }
                    }
                }

                else -> {
                    request.listener.onActiveError(createErrorBean(errorCode, errorMsg, TyDeviceActiveModeEnum.GW_ROUTER))
                }

            }

        }

        override fun onStep(step: String, data: Any) {

        }

        override fun onActiveSuccess(devResp: DeviceBean) {
            // Devices rejected by isDeviceAccepted are dropped without any callback.
            if (isDeviceAccepted(devResp)) {
                request.listener.onActiveSuccess(devResp)
            }
        }

    }

}
