/*
 * Starts gateway activation for a request that carries an hgwBean. start fails with
 * INVALID_PARAMETER when hgwBean is null. When the request has no token, start fetches one through
 * TokenCallback; otherwise it builds and starts the SDK gateway activator directly, and that
 * activator's events go to GwActivatorListener.
 */
package com.tuya.smart.common.light

import android.text.TextUtils
import com.tuya.smart.activator.core.api.TyActivatorDeviceCoreKit
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveErrorCode
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.home.sdk.builder.TuyaGwActivatorBuilder
import com.tuya.smart.sdk.api.ITuyaActivator

class GwActivator : BaseActivator() {

    var activator: ITuyaActivator? = null

    /**
     * Reached either directly from start or from TokenCallback after the token has been filled in,
     * so request.token is expected to be set here.
     */
    fun startGwActivator(request: ActivationRequest) {
        val builder = TuyaGwActivatorBuilder()
            .setContext(request.context)
            .setToken(request.token)
            .setHgwBean(request.hgwBean)
            .setTimeOut(request.timeout)
            .setListener(GwActivatorListener(request, this))
        activator = TyActivatorDeviceCoreKit.activatorInstance.newGwActivator(builder)
        activator?.start()
    }

    override fun stop() {
        // Stops the SDK activator first and then calls release from BaseActivator; if start has
        // not run yet, only release takes effect.
        activator?.stop()
        release()
    }

    override fun start(request: ActivationRequest) {
        if (request.hgwBean == null) {
            request.listener.onActiveError(
                createErrorBean(
                    TyDeviceActiveErrorCode.INVALID_PARAMETER.errorCode,
                    "",
                    TyDeviceActiveModeEnum.WN
                )
            )
            return
        }
        if (TextUtils.isEmpty(request.token)) {
            val activatorRelationService =
                ActivatorRelationHolder.relationService
            activatorRelationService.getToken(TokenCallback(request, this))
        } else {
            startGwActivator(request)
        }
    }
}
