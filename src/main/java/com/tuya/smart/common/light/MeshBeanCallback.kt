/*
 * Continues BlueMeshActivator.start after the mesh bean is fetched. A result starts Wi-Fi
 * activation with secondRequest. A failure is passed to the first request's listener with mode
 * MESH_GW, keeping the service's own code and message.
 */
package com.tuya.smart.common.light

import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.activator.relation.api.callback.IDataCallBack
import com.tuya.smart.sdk.bean.BlueMeshBean

internal class MeshBeanCallback(
    private val request: ActivationRequest,
    private val blueMeshActivator: BlueMeshActivator,
    private val secondRequest: ActivationRequest
) : IDataCallBack<BlueMeshBean> {
    override fun onSuccess(result: BlueMeshBean) {
        blueMeshActivator.startWifiActivator(secondRequest, result)
    }

    override fun onError(errorCode: String, errorMessage: String) {
        request.listener.onActiveError(
            blueMeshActivator.createErrorBean(errorCode, errorMessage, TyDeviceActiveModeEnum.MESH_GW)
        )
    }
}
