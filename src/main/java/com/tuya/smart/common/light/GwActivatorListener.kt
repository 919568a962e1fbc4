/*
 * Translates gateway activator callbacks into calls on the request's listener, tagging errors with
 * mode WN. Error code 1007 carries a JSON array of limit beans in its message. Each bean that
 * GwActivator accepts is forwarded as a limit, and the rest are dropped. Step events become
 * device-found or device-bound notifications, and a success is passed on only when GwActivator
 * accepts the device.
 */
package com.tuya.smart.common.light

import com.alibaba.fastjson.JSON
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener
import com.tuya.smart.sdk.bean.DeviceBean

class GwActivatorListener(
    private val request: ActivationRequest,
    private val gwActivator: GwActivator
) : ITuyaSmartActivatorListener {

    override fun onError(errorCode: String, errorMsg: String) {
        if ("1007" == errorCode) {
            val limitBeanList =
                JSON.parseArray(errorMsg, TyDeviceActiveLimitBean::class.java)
            // A message that parses to null or to an empty list produces no callback at all, so
            // the listener hears nothing about this 1007 error.
            if (limitBeanList == null || limitBeanList.isEmpty()) {
                return
            }
            for (errorBean in limitBeanList) {
                if (gwActivator.isLimitAccepted(errorBean)) {
                    errorBean.setMode(TyDeviceActiveModeEnum.WN)
                    request.listener.onActiveLimit(errorBean)
                }
            }
        } else {
            request.listener.onActiveError(
                gwActivator.createErrorBean(
                    errorCode,
                    errorMsg,
                    TyDeviceActiveModeEnum.WN
                )
            )
        }
    }

    override fun onStep(step: String, data: Any) {
        // Other step names are ignored. For each known step, data is cast to String or DeviceBean,
        // and the cast throws ClassCastException if another type arrives.
        when (step) {
            "device_find" -> request.listener.onDeviceFound(data as String)
            "device_bind_success" -> request.listener.onDeviceBound(
                (data as DeviceBean).devId
            )
        }
    }

    override fun onActiveSuccess(devResp: DeviceBean) {
        if (gwActivator.isDeviceAccepted(devResp)) {
            request.listener.onActiveSuccess(devResp)
        }
    }
}
