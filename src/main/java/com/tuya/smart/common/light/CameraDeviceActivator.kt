/*
 * Runs a camera device activation from an ActivationRequest and relays its results to the
 * request's listener, marking every error and limit with QC_NO_WIFI mode. It follows the same path
 * as the auto-config activator, except that only the token is checked and no device ids are passed
 * to the SDK builder.
 */
package com.tuya.smart.common.light

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.tuya.smart.activator.core.api.TyActivatorDeviceCoreKit
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveErrorCode
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.home.sdk.builder.TuyaCameraActivatorBuilder
import com.tuya.smart.sdk.api.ITuyaCameraDevActivator
import com.tuya.smart.sdk.api.ITuyaSmartCameraActivatorListener
import com.tuya.smart.sdk.bean.DeviceBean

class CameraDeviceActivator : BaseActivator() {
    private var cameraActivator: ITuyaCameraDevActivator? = null

    override fun start(builder: ActivationRequest) {
        // An empty token is the only rejected input. The listener gets INVALID_PARAMETER with an
        // empty message, and cameraActivator keeps whatever an earlier start stored.
        if (TextUtils.isEmpty(builder.token)) {
            builder.listener.onActiveError(
                createErrorBean(
                    TyDeviceActiveErrorCode.INVALID_PARAMETER.errorCode,
                    "",
                    TyDeviceActiveModeEnum.QC_NO_WIFI
                )
            )
            return
        }
        val cameraActivatorBuilder = TuyaCameraActivatorBuilder()
            .setContext(builder.context)
            .setToken(builder.token)
            .setTimeOut(builder.timeout)
            .setListener(CameraActivatorListener(builder))
        // Each successful start replaces the stored activator, so stop reaches only the most
        // recently created one.
        this.cameraActivator =
            TyActivatorDeviceCoreKit.activatorInstance.newCameraDevActivator(
                cameraActivatorBuilder
            )
        this.cameraActivator?.start()
    }

    override fun stop() {
        cameraActivator?.stop()
        release()
    }

    inner class CameraActivatorListener(private val builder: ActivationRequest) : ITuyaSmartCameraActivatorListener {

        override fun onError(errorCode: String, errorMsg: String) {
            // Error "1007" carries a JSON array of limit beans in errorMsg. Each accepted bean is
            // re-tagged QC_NO_WIFI and sent to onActiveLimit, and a null or empty result produces
            // no callback.
            if ("1007" == errorCode) {
                val errorObj =
                    JSON.parseArray(errorMsg, TyDeviceActiveLimitBean::class.java)
                if (errorObj != null && !errorObj.isEmpty()) {
                    for (limitBean in errorObj) {
                        if (isLimitAccepted(limitBean)) {
                            limitBean.setMode(TyDeviceActiveModeEnum.QC_NO_WIFI)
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
                        TyDeviceActiveModeEnum.QC_NO_WIFI
                    )
                )
            }
        }

        override fun onActiveSuccess(deviceBean: DeviceBean) {
            if (isDeviceAccepted(deviceBean)) {
                builder.listener.onActiveSuccess(deviceBean)
            }
        }

        /**
         * The QR code URL is not passed on; only errors, limits and accepted successes reach the
         * request's listener.
         */
        override fun onQRCodeSuccess(qrcodeUrl: String) {}
    }

}
