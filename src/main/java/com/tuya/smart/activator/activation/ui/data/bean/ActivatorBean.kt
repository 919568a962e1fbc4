package com.tuya.smart.activator.activation.ui.data.bean

import com.tuya.smart.sdk.bean.DeviceBean

/**
 * A row of the activation list: the device, whether it is picked for activation, and how its
 * activation went.
 */
class ActivatorBean(
    var deviceBean: DeviceBean?,
    var checkState: CheckEnum = CheckEnum.NONE,
    var activatorState: ActivatorStateEnum = ActivatorStateEnum.NONE
)
