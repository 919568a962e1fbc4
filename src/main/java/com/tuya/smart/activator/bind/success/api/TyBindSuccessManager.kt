/*
 * Exposes the bind-success service as a process-wide singleton by forwarding every call,
 * unchanged, to a TyBindSuccessService found in ServiceManager under that class's name.
 */
package com.tuya.smart.activator.bind.success.api

import android.app.Activity
import android.content.Context

import com.tuya.smart.activator.bind.success.api.interfaces.IBindSuccessService
import com.tuya.smart.activator.bind.success.api.interfaces.IResultListener
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.common.light.ServiceManager
import com.tuya.smart.sdk.bean.DeviceBean

object TyBindSuccessManager : IBindSuccessService {

    /**
     * Resolved on the first forwarded call. If nothing of that type is registered under the name,
     * the cast throws on that call.
     */
    private val service: TyBindSuccessService by lazy {
        ServiceManager.getInstance()
            .findService(TyBindSuccessService::class.java.name) as TyBindSuccessService
    }

    override fun setBindSuccessEnabled(enable: Boolean) {
        service.setBindSuccessEnabled(enable)
    }

    override fun reportDeviceResult(
        deviceList: List<DeviceBean>,
        failureList: List<TyDeviceActiveLimitBean>
    ) {
        service.reportDeviceResult(deviceList, failureList)
    }

    override fun startBindSuccess(context: Context) {
        service.startBindSuccess(context)
    }

    /**
     * The arguments pass straight through, and the service alone decides what they mean.
     */
    override fun showBindSuccess(
        context: Activity,
        mode: Int,
        dynamicBackground: Boolean,
        supportTopBarMore: Boolean
    ) {
        service.showBindSuccess(context, mode, dynamicBackground, supportTopBarMore)
    }

    override fun setResultListener(listener: IResultListener) {
        service.setResultListener(listener)
    }
}
