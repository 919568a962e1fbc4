/*
 * Runs the device search step and shares state with its host presenter, reading searchModel and
 * scanConfigs from it. A scan config with an error replaces the host error list; otherwise the
 * device is queried and the result comes back through handleMessage. Found devices or errors go
 * into host lists, and the host moves to step 1. On destroy it submits the gathered config results
 * unless stopSearching was called.
 */
package com.tuya.smart.common.light

import android.content.Context
import android.os.Message
import com.tuya.smart.activator.auto.ui.searchv2.Contract
import com.tuya.smart.activator.auto.ui.searchv2.SearchConfigModel
import com.tuya.smart.activator.core.api.TyDeviceActivator
import com.tuya.smart.activator.ui.kit.bean.DeviceScanConfigBean
import com.tuya.smart.android.mvp.bean.Result
import com.tuya.smart.sdk.bean.DeviceBean

class DeviceSearchPresenter(mContext: Context, mView: Contract.View, mHost: Contract.HostPresenter) :
    Contract.BasePresenter(mContext, mView, mHost), Contract.DeviceOperatePresenter {

    private val searchModel: SearchConfigModel = mHost.searchModel
    private val scanConfigs: Map<String, DeviceScanConfigBean> = mHost.scanConfigs

    private var searching = true


    override fun onDeviceConfigBean(scanConfigBean: DeviceScanConfigBean?) {
        scanConfigBean ?: return


        // The host error list is cleared first, so it holds only this error.
        if (scanConfigBean.errorRespBean != null) {
            host.errorList.clear()
            host.errorList.add(scanConfigBean.errorRespBean)
            host.setStep(1)
        } else {
            view.showLoading()
            val devId = scanConfigBean.deviceBean.devId
            searchModel.queryDevice(devId)

        }
    }

    override fun stopSearching() {
        searching = false
    }

    override fun handleMessage(msg: Message): Boolean {
        // The cast runs before the code check, so every message must carry a Result.
        val bean = msg.obj as Result<*>

        when (msg.what) {
            4368 -> {
                (bean.obj as? DeviceBean)?.let {
                    onDeviceFound(it)
                }
            }
            4369 -> {
                (bean.error as? String)?.let {
                    onSearchError(it)
                }
            }
        }
        return true
    }

    override fun onDestroy() {
        submitConfigResults()
    }

    override fun clearSearch() {
        for (devId in host.deviceIds) {
            searchModel.clearDevice(devId)
        }
    }

    override fun submitConfigResults() {
        // After stopSearching this does nothing, so onDestroy submits no results.
        if (!searching) return

        val tokens = arrayListOf<String>()
        val deviceIds = arrayListOf<String>()
        val lightningBeans = arrayListOf<LightningBean>()

        scanConfigs.values.forEach {
            if (it.deviceType == 1) {
                // A missing token or device id becomes an empty string, keeping both lists the
                // same length and in matching order.
                tokens.add(it.token ?: "")
                deviceIds.add(it.deviceBean?.devId ?: "")
            } else if (it.deviceType == 9) {
                lightningBeans.add(it.lightningBean)
            }
        }

        searchModel.submitConfig(tokens, deviceIds)
        TyDeviceActivator.getLightningSearchManager().submitLightningBeans(lightningBeans)
    }


    private fun onDeviceFound(deviceBean: DeviceBean) {
        view.hideLoading()
        // The host device list is replaced by this single device.
        host.deviceList.clear()
        host.deviceList.add(deviceBean)
        host.setStep(1)
    }

    private fun onSearchError(errorMsg: String) {
        view.hideLoading()
        ToastUtil2.showShortToast(context, errorMsg)
    }

}
