/*
 * Adapts a nullable String lambda to IDataCallBack: success passes the result to the lambda, and
 * errors are dropped silently.
 */
package com.tuya.smart.activator.auto.ui.searchv2

import com.tuya.smart.activator.relation.api.callback.IDataCallBack

class StringResultCallback(private val callback: ((String) -> Unit)?) : IDataCallBack<String> {
    override fun onSuccess(result: String) {
        callback?.invoke(result)
    }

    override fun onError(errorCode: String, errorMessage: String) {
        // token 获取失败时不做处理
    }
}
