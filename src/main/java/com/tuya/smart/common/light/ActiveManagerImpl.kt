/*
 * Runs one device activation at a time: startActive stops the current use case, builds a new one
 * from the request's activation mode and starts it with the same request, while stopActive stops
 * the current one. The single activeUseCase field is the only state, so each start replaces the
 * previous use case.
 */
package com.tuya.smart.common.light

import com.tuya.smart.activator.core.api.ITyActiveManager
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.activator.core.usecase.contract.IDeviceActiveUseCase

class ActiveManagerImpl : ITyActiveManager {
    private var activeUseCase: IDeviceActiveUseCase? = null

    override fun startActive(builder: ActivationRequest) {
        // pick the use case matching the requested activation mode
        activeUseCase?.stop()
        activeUseCase = when (builder.getActiveMode()) {
            TyDeviceActiveModeEnum.WN -> GwActivator()
            TyDeviceActiveModeEnum.GPRS -> GprsActiveStrategy()
            TyDeviceActiveModeEnum.SINGLE_BLE -> BleActivator()
            TyDeviceActiveModeEnum.BLE_WIFI -> BleWifiActivator()
            TyDeviceActiveModeEnum.MESH_GW -> BlueMeshActivator()
            TyDeviceActiveModeEnum.FREE_PASS -> AutoConfigDeviceActivator()
            TyDeviceActiveModeEnum.GW_ROUTER -> GatewayRouterActivator()
            TyDeviceActiveModeEnum.EZ_NO_BIND -> EzWifiActivator()
            TyDeviceActiveModeEnum.QC_NO_WIFI -> CameraDeviceActivator()
            else -> null
        }
        // Modes not listed leave the field null, so nothing starts and a later stopActive does
        // nothing.
        activeUseCase?.start(builder)
    }

    override fun stopActive() {
        activeUseCase?.stop()
    }
}
