/*
 * Fetches a device activation token and a router-help string by handing adapter callbacks to the
 * relation service and to the activator core kit. TokenCallback turns an empty token into an error
 * and passes only the error message, never the code, to errorCallback. RouterHelpCallback forwards
 * the router_help field of a non-null config and drops failures. Both fetch methods return
 * nothing; results come back only through the callbacks, and a null callback silently drops its
 * outcome.
 */
package com.tuya.smart.common.light

import com.tuya.smart.activator.core.api.TyActivatorDeviceCoreKit
import com.tuya.smart.activator.relation.api.callback.IDataCallBack
import com.tuya.smart.android.user.api.ICommonConfigCallback
import com.tuya.smart.android.user.bean.CommonConfigBean

class ActivatorTokenFetcher {
    class TokenCallback(
        private val errorCallback: Function1<String, Unit>?,
        private val successCallback: Function1<String, Unit>?
    ) : IDataCallBack<String> {
        override fun onSuccess(token: String) {
            // An empty token is reported through the error callback.
            if (!token.isEmpty()) {
                successCallback?.invoke(token)
            } else {
                errorCallback?.invoke("token is empty")
            }
        }

        override fun onError(errorCode: String, errorMessage: String) {
            errorCallback?.invoke(errorMessage)
        }
    }

    class RouterHelpCallback(private val successCallback: Function1<String, Unit>?) :
        ICommonConfigCallback {
        override fun onSuccess(bean: CommonConfigBean?) {
            // A null config bean ends here with no callback, so a caller waiting on
            // successCallback hears nothing in this case or on error.
            if (bean == null) {
                return;
            }
            successCallback?.invoke(bean.router_help)
        }

        override fun onError(code: String, error: String) {
            // failures are ignored
        }

    }

    fun fetchToken(successCallback: Function1<String, Unit>?, errorCallback: Function1<String, Unit>?) {
        ActivatorRelationHolder.relationService.getToken(
            TokenCallback(
                errorCallback,
                successCallback
            )
        );
    }

    fun fetchRouterHelp(successCallback: Function1<String, Unit>?) {
        TyActivatorDeviceCoreKit.getCommonConfig(
            RouterHelpCallback(
                successCallback
            )
        )
    }
}
