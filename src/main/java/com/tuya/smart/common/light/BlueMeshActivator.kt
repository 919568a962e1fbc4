/*
 * Starts Wi-Fi based mesh gateway activation for a request. start rejects a request with an empty
 * ssid, then either uses the first mesh bean the relation service already holds or asks that
 * service for one and continues through MeshBeanCallback. startWifiActivator builds the SDK
 * activator, whose per-device results go to MeshActivatorListener. The built activator is kept in
 * a field so that stop can halt it.
 */
package com.tuya.smart.common.light

import android.text.TextUtils
import com.tuya.smart.activator.core.api.TyActivatorDeviceCoreKit
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveErrorCode
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.android.blemesh.builder.TuyaBlueMeshActivatorBuilder
import com.tuya.smart.sdk.api.bluemesh.ITuyaBlueMeshActivator
import com.tuya.smart.sdk.bean.BlueMeshBean
import com.tuya.smart.sdk.bean.DeviceBean

class BlueMeshActivator : BaseActivator() {

    /**
     * Null until startWifiActivator has run, so calling stop before that does nothing.
     */
    var activator: ITuyaBlueMeshActivator? = null

    override fun stop() {
        activator?.stopActivator()
    }

    override fun start(request: ActivationRequest) {

        val blueMeshBeans =
            ActivatorRelationHolder.relationService.blueMeshBeans

        // Checked before any mesh bean request, so a request without an ssid fails at once with
        // INVALID_PARAMETER and no network call is made.
        if (TextUtils.isEmpty(request.ssid)) {
            request.listener.onActiveError(
                createErrorBean(
                    TyDeviceActiveErrorCode.INVALID_PARAMETER.errorCode, "",
                    TyDeviceActiveModeEnum.MESH_GW
                )
            )
            return
        }
        if (blueMeshBeans.isEmpty()) {
            val activatorRelationService =
                ActivatorRelationHolder.relationService
            // The request is passed twice: MeshBeanCallback reports errors through the first
            // argument and starts activation with the second.
            activatorRelationService.requestBlueMeshBean(MeshBeanCallback(request, this, request))
        } else {
            startWifiActivator(request, blueMeshBeans[0])
        }
    }

    fun startWifiActivator(request: ActivationRequest, blueMeshBean: BlueMeshBean) {
        // Shared with the listener, which appends each successfully bound device and reports error
        // 1006 at finish if the list is still empty.
        val addedDevices = ArrayList<DeviceBean>()
        val builder = TuyaBlueMeshActivatorBuilder()
            .setWifiSsid(request.ssid)
            .setWifiPassword(request.password)
            .setSearchDeviceBeans(request.searchDeviceBeans)
            .setVersion("2.2")
            .setBlueMeshBean(blueMeshBean)
            .setHomeId(
                ActivatorRelationHolder.relationService.homeId
            )
            .setTuyaBlueMeshActivatorListener(
                MeshActivatorListener(addedDevices, request, this, blueMeshBean)
            )
        activator =
            TyActivatorDeviceCoreKit.blueMeshConfig.newWifiActivator(builder)
        activator?.startActivator()
    }

    companion object
}
