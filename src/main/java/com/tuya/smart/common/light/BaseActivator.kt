package com.tuya.smart.common.light

import com.tuya.smart.activator.core.api.bean.TyDeviceActiveErrorBean
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.activator.core.usecase.contract.IDeviceActiveUseCase
import com.tuya.smart.sdk.bean.DeviceBean

/**
 * Base of the mode activators: builds their error beans and lets each device (and each refused
 * device) through once per activation, however often the SDK reports it; release forgets them.
 */
abstract class BaseActivator : IDeviceActiveUseCase {

    private val reportedDevIds = HashSet<String>()
    private val reportedLimits = HashSet<String>()

    fun createErrorBean(
        code: String,
        msg: String?,
        mode: TyDeviceActiveModeEnum,
        uuid: String? = null,
        isPasswordError: Boolean = false
    ): TyDeviceActiveErrorBean {
        return TyDeviceActiveErrorBean().apply {
            errCode = code
            errMsg = msg
            this.mode = mode
            this.uuid = uuid
            this.isPasswordError = isPasswordError
        }
    }

    fun isDeviceAccepted(deviceBean: DeviceBean): Boolean = reportedDevIds.add(deviceBean.devId)

    fun isLimitAccepted(limitBean: TyDeviceActiveLimitBean): Boolean =
        reportedLimits.add(limitBean.id ?: limitBean.uuid ?: "")

    fun release() {
        reportedDevIds.clear()
        reportedLimits.clear()
    }
}
