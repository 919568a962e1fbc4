/*
 * Forwards scan requests to a TuyaBlueScanService that is found in ServiceManager by class name
 * and held through a createLazy delegate. startScan adds no logic and passes its arguments on
 * unchanged.
 */
package com.tuya.smart.activator.bluescan.ui.api

import android.content.Context
import android.os.Bundle
import com.tuya.smart.common.light.ServiceManager
import com.tuya.smart.common.light.createLazy

object TuyaBlueScanManager {

    private val service by createLazy {
        // The cast throws if the lookup returns null or an object of another type.
        ServiceManager.getInstance().findService(TuyaBlueScanService::class.java.name) as TuyaBlueScanService
    }

    fun startScan(context: Context, bundle: Bundle?, requestCode: Int?) {
        service.startScan(context, bundle, requestCode)
    }
}
