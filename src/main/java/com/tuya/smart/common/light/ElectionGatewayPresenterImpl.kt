/*
 * Decides whether to show the election-gateway entrance for a home, and opens link management. The
 * constructor binds this presenter to the given view. checkHomeElectionGatewayEntrance reads the
 * home's cached device list through the SDK and keeps the devices that pass the online and
 * election checks. It then hides the entrance when none remain and shows it otherwise.
 */
package com.tuya.smart.common.light

import android.app.Activity
import android.view.View
import com.tuya.smart.homepage.election.api.ElectionGatewayContract
import com.tuya.smart.light.home.sdk.TuyaLightSdk
import com.tuya.smart.sdk.bean.DeviceBean

class ElectionGatewayPresenterImpl(
    useCaseHandler: UseCaseHandler,
    viewDecorator: ElectionGatewayContract.View<ElectionGatewayContract.Presenter>
) : ElectionGatewayContract.Presenter {
    private val view: ElectionGatewayContract.View<ElectionGatewayContract.Presenter>

    init {
        view = viewDecorator
        view.setPresenter(this)
    }

    fun hideEntrance() {
        view.isShowElectionGatewayEntrance(View.GONE)
    }

    fun showEntrance() {
        view.isShowElectionGatewayEntrance(View.VISIBLE)
    }

    override fun checkHomeElectionGatewayEntrance(homeId: Long) {
        "checkHomeElectionGatewayEntrance：homeId:$homeId"

        val onLineDevices = getSupportedOnlineDevices(homeId)
        if (onLineDevices.isEmpty()) {
            hideEntrance()
        } else {
            showEntrance()
        }
    }


    /**
     * 获取支持Election的并且在线的设备
     */
    private fun getSupportedOnlineDevices(
        homeId: Long
    ): List<DeviceBean> {
        // If the home instance has no homeBean, the with block falls through and an empty list is
        // returned, which hides the entrance.
        with(TuyaLightSdk.newHomeInstance(homeId)) {
            homeBean?.let {
                return it.deviceList
                    .filter {
                        isElectionSupported(it)
                    }
                    .toList()
            }
        }
        return arrayListOf()
    }

    private fun isDeviceOnline(device: DeviceBean): Boolean {
        // Bluetooth, BLE mesh or beacon devices without Wi-Fi count as online. Those with Wi-Fi
        // use cloud status when they are blue-mesh-Wi-Fi devices and isOnline otherwise. All other
        // devices use isOnline.
        val isOnline = if (
            device.isBluetooth || device.isBleMesh || device.isBeacon
        ) {
            if (device.productBean.hasWifi()) {
                if (device.isBlueMeshWifi) {
                    device.isCloudOnline
                } else device.isOnline
            } else true
        } else device.isOnline
        return isOnline
    }

    private fun isElectionSupported(
        device: DeviceBean
    ): Boolean {
        // A device qualifies only when it is online, its devId equals its communicationId, and its
        // meta holds Boolean true under "supportElection". A missing or non-Boolean value is
        // treated as false by the elvis operator, which binds before the && checks.
        val supportElection = device.meta?.get("supportElection") as? Boolean
        val isSupported = isDeviceOnline(device)
                && device.devId == device.communicationId && supportElection ?: false
        return isSupported
    }

    companion object {
        val TAG = ElectionGatewayPresenterImpl::class.java.simpleName
    }

    override fun openLinkManagement(context: Activity) {
        UrlRouter.execute(
            UrlRouter.begin(context, "galaxy_link_management")
        )
    }

}
