/*
 * Requests a token from ActivatorRelationHolder.relationService and reports the outcome through
 * optional success and error lambdas, which are wrapped in a private IDataCallBack. The error
 * lambda receives the service's code and message unchanged. onDestroy releases nothing.
 */
package com.tuya.smart.common.light

import android.content.Context
import com.tuya.smart.activator.relation.api.callback.IDataCallBack
import com.tuya.smart.android.mvp.model.BaseModel

public class TokenModel(ctx: Context) : BaseModel(ctx) {

    override fun onDestroy() {
    }

    fun fetchToken(successCallback: ((token: String) -> Unit)?, errorCallback: ((code: String, msg: String?) -> Unit)?) {
        val callback = TokenCallback(errorCallback, successCallback)
        ActivatorRelationHolder.relationService.getToken(callback)
    }

    private class TokenCallback(private val errorCallback: ((code: String, msg: String?) -> Unit)?, private val successCallback: ((token: String) -> Unit)?) : IDataCallBack<String> {
        override fun onSuccess(token: String) {
            // An empty token is dropped silently, so neither lambda is called for it.
            if (token.isNotEmpty()) {
                successCallback?.invoke(token)
            }
        }

        override fun onError(errorCode: String, errorMessage: String) {
            errorCallback?.invoke(errorCode, errorMessage)
        }
    }
}
