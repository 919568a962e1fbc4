/*
 * Builds a LightningActivationPresenter on each invocation. It uses the wrapper's context and
 * deviceList, in the same way as the other presenter factories.
 */
package com.tuya.smart.activator.bluescan.ui.presenter

import com.tuya.smart.common.light.LightningActivationPresenter
import com.tuya.smart.common.light.MultActivatePresetnerWrapper

class LightningScanDevicePresenterFactory(private val wrapper: MultActivatePresetnerWrapper) : () -> LightningActivationPresenter {

    override fun invoke(): LightningActivationPresenter {
        return LightningActivationPresenter(wrapper.context, wrapper.deviceList)
    }
}
