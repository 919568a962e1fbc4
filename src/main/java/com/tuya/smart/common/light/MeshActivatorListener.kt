/*
 * Forwards mesh activation results to the request's listener and records each bound device in the
 * list shared with BlueMeshActivator.startWifiActivator.
 */
package com.tuya.smart.common.light

import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.activator.core.api.listener.ITyMeshDeviceActiveListener
import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshActivatorListener
import com.tuya.smart.sdk.bean.BlueMeshBean
import com.tuya.smart.sdk.bean.DeviceBean

internal class MeshActivatorListener(
    private val addedDevices: ArrayList<DeviceBean>,
    private val request: ActivationRequest,
    private val blueMeshActivator: BlueMeshActivator,
    private val meshBean: BlueMeshBean
) : ITuyaBlueMeshActivatorListener {
    override fun onFinish() {
        // When no device has succeeded by finish, error 1006 is sent before onFinish, so the
        // listener receives both. The listener must implement ITyMeshDeviceActiveListener, or the
        // cast below throws.
        if (addedDevices.size == 0) {
            request.listener.onActiveError(
                blueMeshActivator.createErrorBean(
                    "1006",
                    "there is no device bind success",
                    TyDeviceActiveModeEnum.MESH_GW
                )
            )
        }
        (request.listener as ITyMeshDeviceActiveListener).onFinish()
    }

    override fun onSuccess(mac: String, devBean: DeviceBean) {
        addedDevices.add(devBean)
        request.listener.onActiveSuccess(devBean)
    }

    override fun onError(mac: String, errorCode: String, errorMsg: String) {
        // Errors of single devices are ignored here
    }

}
