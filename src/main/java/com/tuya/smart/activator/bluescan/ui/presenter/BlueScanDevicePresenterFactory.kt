/*
 * Builds a BleActivationPresenter each time the factory is called as a function. It takes the
 * context and device list from the wrapper it was given.
 */
package com.tuya.smart.activator.bluescan.ui.presenter

import com.tuya.smart.common.light.BleActivationPresenter
import com.tuya.smart.common.light.MultActivatePresetnerWrapper

class BlueScanDevicePresenterFactory(private val wrapper: MultActivatePresetnerWrapper) : () -> BleActivationPresenter {

    override fun invoke(): BleActivationPresenter {
        return BleActivationPresenter(wrapper.context, wrapper.deviceList)
    }
}
