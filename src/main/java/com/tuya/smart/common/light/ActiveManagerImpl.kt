package com.tuya.smart.common.light

import com.tuya.smart.activator.core.api.ITyActiveManager
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.activator.core.usecase.contract.IDeviceActiveUseCase

class ActiveManagerImpl : ITyActiveManager {
    /**
     * Holds the use case from the last startActive call; stopActive acts only on it.
     */
    private var activeUseCase: IDeviceActiveUseCase? = null

    override fun startActive(builder: ActivationRequest) {
        // pick the use case matching the requested activation mode
        activeUseCase = when (builder.getActiveMode()) {
            TyDeviceActiveModeEnum.EZ -> EzActiveUseCase()
            TyDeviceActiveModeEnum.AP -> ApActiveUseCase()
            TyDeviceActiveModeEnum.QC -> QcActiveUseCase()
            TyDeviceActiveModeEnum.WN -> GwActivator()
            TyDeviceActiveModeEnum.SUB -> SubDeviceActiveUseCase()
            TyDeviceActiveModeEnum.NB -> NbActiveUseCase()
            TyDeviceActiveModeEnum.GPRS -> GprsActiveStrategy()
            TyDeviceActiveModeEnum.QR -> QrActiveUseCase()
            TyDeviceActiveModeEnum.SINGLE_BLE -> BleActivator()
            TyDeviceActiveModeEnum.BLE_WIFI -> BleWifiActivator()
            TyDeviceActiveModeEnum.MESH_GW -> BlueMeshActivator()
            TyDeviceActiveModeEnum.MESH_SUB -> MeshSubActiveUseCase()
            TyDeviceActiveModeEnum.SIGMESH_SUB -> SigMeshSubActiveUseCase()
            TyDeviceActiveModeEnum.LIGHTNING -> LightningActiveUseCase()
            TyDeviceActiveModeEnum.FREE_PASS -> AutoConfigDeviceActivator()
            TyDeviceActiveModeEnum.GW_ROUTER -> GatewayRouterActivator()
            TyDeviceActiveModeEnum.EZ_NO_BIND -> EzWifiActivator()
            TyDeviceActiveModeEnum.QC_NO_WIFI -> CameraDeviceActivator()
            TyDeviceActiveModeEnum.MULT_BLE -> MultiBleActiveUseCase()
            TyDeviceActiveModeEnum.ZIGBEE_SUB -> ZigbeeSubActiveUseCase()
            TyDeviceActiveModeEnum.BLE_CAT1 -> BleCat1ActiveUseCase()
            else -> null
        }
        activeUseCase?.start(builder)
    }

    override fun stopActive() {
        activeUseCase?.stop()
    }
}
