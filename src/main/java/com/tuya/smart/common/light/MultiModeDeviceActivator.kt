/*
 * Activates a multi-mode device over Wi-Fi once it is reachable by BLE, reporting through plain
 * success and failure lambdas. startActivation checks the BLE online state first. If the device is
 * offline, it asks the BLE manager to connect and runs a DeviceOnlineCheck, and only a positive
 * check result leads to startMultiModeActivation. The checker is kept in onlineChecker so that
 * stopOnlineCheck can stop the wait.
 */
package com.tuya.smart.common.light

import com.tuya.smart.activator.activation.ui.utils.DeviceOnlineCheck
import com.tuya.smart.activator.core.api.TyActivatorDeviceCoreKit
import com.tuya.smart.android.ble.builder.BleConnectBuilder
import com.tuya.smart.interior.device.bean.CommunicationEnum
import com.tuya.smart.sdk.api.IMultiModeActivatorListener
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.MultiModeActivatorBean

class MultiModeDeviceActivator {

    var onlineChecker: DeviceOnlineCheck? = null

    /**
     * 判断设备蓝牙在线
     */
    fun isBleOnline(deviceBean: DeviceBean): Boolean {
        // Only the BLE channel is consulted; other communication channels being online does not
        // count.
        return deviceBean.getCommunicationOnline(CommunicationEnum.BLE)
    }

    /**
     * 连接蓝牙
     */
    private fun connectBle(devId: String) {
        val builderList = ArrayList<BleConnectBuilder>()
        val builder = BleConnectBuilder().apply {
            setDevId(devId)
            // 15 * 1000 gives 15000, the same figure used as the online-check budget in
            // startActivation.
            setScanTimeout(15 * 1000)
        }
        builderList.add(builder)
        TyActivatorDeviceCoreKit.bleManager.connectBleDevice(builderList)
    }

    /**
     * 停止检测设备上线
     */
    fun stopOnlineCheck(bean: DeviceBean?) {
        onlineChecker?.stop()
    }


    fun startActivation(
        deviceBean: DeviceBean?,
        ssid: String,
        pwd: String,
        timeout: Long,
        successCallback: (DeviceBean?) -> Unit,
        failCallback: (Int, String?) -> Unit
    ) {

        if (deviceBean == null) {
            // A null bean fails at once with code -1, before any BLE connection or check is
            // started.
            failCallback.invoke(-1, "DeviceBean is Null")
            return
        }

        if (isBleOnline(deviceBean)) {
            startMultiModeActivation(deviceBean, ssid, pwd, timeout, successCallback, failCallback)
        } else {
            val devId = deviceBean.devId
            connectBle(devId)
            // Each offline start creates a new checker that replaces any earlier one, so
            // stopOnlineCheck stops only the latest.
            onlineChecker = DeviceOnlineCheck()
            onlineChecker?.start(
                15 * 1000,
                deviceBean,
                object : DeviceOnlineCheck.OnlineCheckCallback {
                    override fun onCheckResult(online: Boolean) {
                        if (online) {
                            startMultiModeActivation(
                                deviceBean,
                                ssid,
                                pwd,
                                timeout,
                                successCallback,
                                failCallback
                            )
                        } else {
                            // Code -1 is shared with the null-bean case; only the message tells
                            // the two failures apart.
                            failCallback.invoke(-1, "DeviceBean is offline timeout")
                        }
                    }

                })
        }
    }

    /**
     * 开始配网
     */
    private fun startMultiModeActivation(
        bean: DeviceBean,
        ssid: String,
        pwd: String,
        timeout: Long,
        successCallback: (DeviceBean?) -> Unit,
        failCallback: (Int, String?) -> Unit
    ) {

        val multiModeActivatorBean = MultiModeActivatorBean()
        multiModeActivatorBean.apply {
            devId = bean.devId
            this.ssid = ssid
            this.pwd = pwd
            this.timeout = timeout
        }

        // A fresh SDK activator is created for each activation and is not stored in this class.
        val multiModeDeviceActivator =
            TyActivatorDeviceCoreKit.activator.newMultiModeActivator()
        multiModeDeviceActivator.startWifiEnable(
            multiModeActivatorBean,
            MultiModeActivatorCallback(
                successCallback,
                failCallback
            )
        )
    }

    companion object

    class MultiModeActivatorCallback(
        private val successCallback: (DeviceBean?) -> Unit,
        private val failCallback: (Int, String?) -> Unit
    ) : IMultiModeActivatorListener {

        override fun onSuccess(deviceBean: DeviceBean?) {
            successCallback.invoke(deviceBean)
        }

        /**
         * The handle argument is dropped; only the code and message reach failCallback.
         */
        override fun onFailure(code: Int, msg: String?, handle: Any?) {
            failCallback.invoke(code, msg)
        }

    }
}
