/*
 * Builds a ZigbeeSubActivatePresenter each time it is invoked. It takes the context and device
 * list from the shared wrapper.
 */
package com.tuya.smart.activator.bluescan.ui.presenter

import com.tuya.smart.common.light.MultActivatePresetnerWrapper
import com.tuya.smart.common.light.ZigbeeSubActivatePresenter

class ZigbeeSubDevicePresenterFactory(private val wrapper: MultActivatePresetnerWrapper) : () -> ZigbeeSubActivatePresenter {

    override fun invoke(): ZigbeeSubActivatePresenter {
        return ZigbeeSubActivatePresenter(wrapper.context, wrapper.deviceList)
    }
}
