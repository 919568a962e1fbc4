/*
 * Continues GwActivator.start once a token is fetched: the token is stored on the request before
 * startGwActivator reads it. A failure reports GET_TOKEN_FAILURE with mode WN, keeping the
 * service's message but replacing its error code.
 */
package com.tuya.smart.common.light

import com.tuya.smart.activator.core.api.constant.TyDeviceActiveErrorCode
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.activator.relation.api.callback.IDataCallBack

internal class TokenCallback(
    private val request: ActivationRequest,
    private val gwActivator: GwActivator
) : IDataCallBack<String> {
    override fun onSuccess(result: String) {
        request.token = result
        gwActivator.startGwActivator(request)
    }

    override fun onError(errorCode: String, errorMessage: String) {
        request.listener.onActiveError(
            gwActivator.createErrorBean(
                TyDeviceActiveErrorCode.GET_TOKEN_FAILURE.errorCode,
                errorMessage,
                TyDeviceActiveModeEnum.WN
            )
        )
    }

}
