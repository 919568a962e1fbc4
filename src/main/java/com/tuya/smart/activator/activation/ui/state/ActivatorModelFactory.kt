/*
 * Builds an ActivatorViewModel around a new MultiModeDeviceActivator for whatever class is
 * requested, with an unchecked cast to T.
 */
package com.tuya.smart.activator.activation.ui.state

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.tuya.smart.common.light.MultiModeDeviceActivator

class ActivatorModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ActivatorViewModel(MultiModeDeviceActivator()) as T
    }
}
