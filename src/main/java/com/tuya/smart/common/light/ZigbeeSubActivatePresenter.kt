/*
 * Runs the activation of ZigBee sub-devices through a gateway and reports the activator's
 * callbacks to a scan-device view. setGateway must be called first. It stores the gateway id that
 * startActivate and zigbeeSubList depend on, and it builds the over-limit tip that onActiveError
 * shows. startActivate picks candidate rows from the view, starts a sub-mode activation with this
 * presenter as the listener, and then asks each candidate to switch to the old model. The
 * callbacks match reported devices back to view rows by uuid and report the result by row
 * position. Devices that succeed or are limited are also recorded in BindDeviceManager.
 */
package com.tuya.smart.common.light

import android.content.Context
import android.text.TextUtils

import com.tuya.smart.activator.bluescan.api.TyDeviceBlueActiveTypeEnum
import com.tuya.smart.activator.bluescan.api.bean.TyDeviceStateEnum
import com.tuya.smart.activator.bluescan.api.bean.TyDiscoverDeviceData
import com.tuya.smart.activator.bluescan.ui.R
import com.tuya.smart.activator.bluescan.ui.viewcallback.IBlueScanDeviceView
import com.tuya.smart.activator.core.api.ITyActiveManager
import com.tuya.smart.activator.core.api.TyActivatorDeviceCoreKit
import com.tuya.smart.activator.core.api.TyDeviceActivator
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveErrorBean
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.activator.core.api.listener.ITyDeviceActiveListener
import com.tuya.smart.activator.ui.kit.bean.BleWifiOrAPErrorCode
import com.tuya.smart.android.ble.api.ScanDeviceBean
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.MultiModeActivatorBean

class ZigbeeSubActivatePresenter(private val mContext: Context, private val mView: IBlueScanDeviceView) : ITyDeviceActiveListener {
    /**
     * Stays null until startActivate runs, so stopActivate does nothing before the first start.
     */
    private var activeManager: ITyActiveManager? = null
    private var gatewayId: String? = null
    /**
     * Holds the gateway name, formatted into the limit message by setGateway.
     */
    private var zigbeeSubLimitTip: String? = null
    private val addFailureText: String

    init {
        // The generic failure text is read once here and reused by the error and limit callbacks.
        addFailureText = mContext.getString(R.string.ty_activator_add_device_failure)
    }

    fun setGateway(gatewayId: String, gatewayName: String) {
        this.gatewayId = gatewayId
        zigbeeSubLimitTip = ZigbeeTipFormatter.format(mContext, R.string.ty_activator_zigbeesub_limit_tip, gatewayName)
    }

    /**
     * Runs the whole selection again, so rows now in DEVICE_RETRY_STATE are picked up.
     */
    fun retryActivate() {
        startActivate()
    }

    override fun onActiveSuccess(deviceBean: DeviceBean) {
        val message = "onActiveSuccess: " + deviceBean.name
        // The position stays -1 when no ZigBee row's uuid equals the reported nodeId. In that case
        // a completed row is added to the view, and the view still gets -1.
        var position = -1
        val list = zigbeeSubList
        for (subDevice in list) {
            if (subDevice.uuid == deviceBean.nodeId) {
                position = subDevice.positionInList
                break
            }
        }
        if (position == -1) {
            addFoundDevice(deviceBean)
        }
        BindDeviceManager.getInstance().addDevice(deviceBean)
        mView.activateSuccess(position)
    }

    fun startActivate() {
        // A null or empty gateway id makes this do nothing: no view update and no activation.
        if (TextUtils.isEmpty(gatewayId)) {
            return
        }
        val bluetoothDevices: MutableList<TyDiscoverDeviceData> = ArrayList()
        for (deviceData in mView.allData) {
            if (TyDeviceBlueActiveTypeEnum.ZIGBEE_SUB == deviceData.localDeviceType) {
                // A row qualifies if it is in the add or retry state, or if it is marked
                // activatable, whatever its other state.
                if (deviceData.deviceState == TyDeviceStateEnum.DEVICE_ADD_STATE || deviceData.deviceState == TyDeviceStateEnum.DEVICE_RETRY_STATE || deviceData.isActivatable) {
                    bluetoothDevices.add(deviceData)
                }
            }
        }
        mView.startDeviceActivate(bluetoothDevices)
        val builder: ActivationRequest = ActivationRequest()
        builder.setMode(TyDeviceActiveModeEnum.SUB)
        builder.setTimeout(120)
        builder.setGatewayId(gatewayId)
        builder.setListener(this)
        activeManager = TyDeviceActivator.getActiveManager()
        activeManager!!.startActive(builder)
        // The old-model switch is requested only after startActive has been called, with the same
        // candidate list.
        changeToOldModel(bluetoothDevices)
    }

    fun stopActivate() {
        if (activeManager == null) return
        activeManager!!.stopActive()
    }

    private fun buildActivatorBean(meshBlueActivatorItemData: TyDiscoverDeviceData): MultiModeActivatorBean {
        val bean = MultiModeActivatorBean()
        bean.uuid = meshBlueActivatorItemData.uuid
        bean.address = meshBlueActivatorItemData.address
        bean.deviceType = meshBlueActivatorItemData.deviceType
        // This timeout belongs to each per-device old-model request. It is separate from the 120
        // passed to the activation request.
        bean.timeout = 10000
        return bean
    }

    private val zigbeeSubList: List<TyDiscoverDeviceData>
        get() {
            val list: MutableList<TyDiscoverDeviceData> = ArrayList()
            // Without a gateway the list is empty, so every callback that uses it touches no rows.
            if (TextUtils.isEmpty(gatewayId)) {
                return list
            }
            for (deviceData in mView.allData) {
                if (TyDeviceBlueActiveTypeEnum.ZIGBEE_SUB == deviceData.localDeviceType) {
                    list.add(deviceData)
                }
            }
            return list
        }

    override fun onActiveError(errorBean: TyDeviceActiveErrorBean) {
        val message = "onActiveError: " + errorBean.errCode
        // An errCode equal to the SUB_DEV_OVER_LIMIT code gets the tip naming the gateway. Any
        // other code gets the generic failure text.
        val tip = if (errorBean.errCode.equals(BleWifiOrAPErrorCode.SUB_DEV_OVER_LIMIT.errorCode)) zigbeeSubLimitTip!! else addFailureText
        val list = zigbeeSubList
        // The error is not tied to one device, so every ZigBee sub row is marked failed.
        for (deviceData in list) {
            if (TyDeviceBlueActiveTypeEnum.ZIGBEE_SUB == deviceData.localDeviceType) {
                mView.activateFailure(deviceData.positionInList, tip)
            }
        }
    }

    override fun onActiveLimited(tyDeviceActiveLimitBean: TyDeviceActiveLimitBean) {
        val message = "onActiveLimited: " + tyDeviceActiveLimitBean.errorCode
        // The limited device is recorded before the view is updated, even when no row matches.
        BindDeviceManager.getInstance().addLimitedDevice(tyDeviceActiveLimitBean)
        val uuid: String = tyDeviceActiveLimitBean.uuid
        val list = zigbeeSubList
        for (deviceData in list) {
            // Rows with a blank uuid are skipped, so they never match. Only the first matching row
            // is failed, and it also reveals the next button.
            if (!TextUtils.isEmpty(deviceData.uuid) && deviceData.uuid == uuid) {
                mView.activateFailure(deviceData.positionInList, addFailureText)
                mView.showNextBtn()
                break
            }
        }
    }

    override fun onActiveStart(devId: String) {
    }

    override fun onActiveStop(devId: String) {
    }

    private fun addFoundDevice(bean: DeviceBean) {
        // The row is built without scan data, only the name and icon from the activated device.
        val deviceData = TyDiscoverDeviceData(null as ScanDeviceBean?, bean.name, bean.iconUrl)
        deviceData.setDeviceState(TyDeviceStateEnum.DEVICE_COMPLETE_STATE)
        mView.isFindDevice(deviceData)
    }

    // Switches each given ZigBee sub-device to the old model.
    fun changeToOldModel(list: List<TyDiscoverDeviceData>) {
        for (deviceData in list) {
            // A new multi-mode activator sends one request per device. Each request is issued in
            // turn, without waiting for the callbacks of earlier ones.
            TyActivatorDeviceCoreKit.getActivator().newMultiModeActivator()
                .changeZigBeeSubToOldModel(buildActivatorBean(deviceData), object : IResultCallback {
                    override fun onError(code: String?, error: String?) {
                        val message = "changeZigBeeSubToOldModel fail : ${deviceData.deviceName} + ${deviceData.uuid}"
                    }

                    override fun onSuccess() {
                        val message = "changeZigBeeSubToOldModel success : ${deviceData.deviceName} + ${deviceData.uuid}"
                    }
                })
        }
    }

    companion object
}
