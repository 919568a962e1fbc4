/*
 * Activates a GPRS device in two steps: bind through relationService using the request's uuid,
 * then query the new devId for its DeviceBean. GprsActiveCallback holds the request and the
 * strategy; a failure at either step becomes an error bean from strategy.createErrorBean with mode
 * GPRS and goes to builder.listener.onActiveError. A queried bean goes to onActiveSuccess. stop
 * does nothing.
 */
package com.tuya.smart.common.light

import com.tuya.smart.activator.core.api.TyActivatorDeviceCoreKit
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.sdk.api.ITuyaDataCallback
import com.tuya.smart.sdk.bean.DeviceBean

class GprsActiveStrategy : BaseActivator() {

    init {
        ProductInfoLoader()
    }

    override fun start(builder: ActivationRequest) {
        // The uuid fills both of the first two arguments.
        ActivatorRelationHolder.relationService.bindDevice(
            builder.uuid,
            builder.uuid, GprsActiveCallback(builder, this)
        )
    }

    override fun stop() {}

    class GprsActiveCallback(private val builder: ActivationRequest, strategy: GprsActiveStrategy) :
        Business.ResultListener<String?> {
        private val strategy: GprsActiveStrategy
        /**
         * The code and message come from response, not from the errorCode and msg parameters; a
         * null response gives empty strings.
         */
        override fun onFailure(response: BusinessResponse?, errorCode: String?, msg: String?) {
            val deviceActiveErrorBean = strategy.createErrorBean(
                response?.errorCode ?: "",
                response?.errorMsg ?: "",
                TyDeviceActiveModeEnum.GPRS
            )
            builder.listener.onActiveError(deviceActiveErrorBean)
        }

        override fun onSuccess(response: BusinessResponse?, devId: String?, msg: String?) {
            // A bind that returns no devId is reported as code "1006", "data is null".
            if (devId == null) {
                val errorBean = strategy.createErrorBean(
                    "1006",
                    "data is null",
                    TyDeviceActiveModeEnum.GPRS
                )
                builder.listener.onActiveError(errorBean)
            } else {
                TyActivatorDeviceCoreKit.activatorInstance.queryDev(
                    devId,
                    object : ITuyaDataCallback<DeviceBean?> {
                        override fun onError(errorCode: String?, errorMsg: String?) {
                            val errorBean = strategy.createErrorBean(
                                errorCode ?: "", errorMsg ?: "", TyDeviceActiveModeEnum.GPRS
                            )
                            builder.listener.onActiveError(errorBean)
                        }

                        override fun onSuccess(result: DeviceBean?) {
                            // A null result calls neither listener method.
                            result?.let { builder.listener.onActiveSuccess(result) };
                        }
                    })
            }
        }

        init {
            this.strategy = strategy
        }
    }
}
