/*
 * Drives one device activation for the bind screen and reports the outcome as a
 * ConfigProcessEventModel posted on the SDK event bus. startConfig chooses how to start activation
 * on searchModel and passes this presenter as the ITyDeviceActiveListener, so results come back to
 * onActiveSuccess, onActiveError or onActiveLimit. Success and limit results first switch the view
 * to its success state and then post their event 2500 ms later on mHandler, while errors post at
 * once. confirmStop asks the user before setting isStopped and calling stopConfig, which calls
 * searchModel.bbdbqqd and finishes the activity.
 */
package com.tuya.smart.common.light

import android.app.Activity
import androidx.fragment.app.Fragment
import com.tuya.smart.activator.auto.ui.R
import com.tuya.smart.activator.auto.ui.searchv2.SearchConfigModel
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveErrorBean
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.activator.core.api.listener.ITyDeviceActiveListener
import com.tuya.smart.activator.ui.kit.bean.DeviceScanConfigBean
import com.tuya.smart.activator.ui.kit.contract.IBindDeviceView
import com.tuya.smart.activator.ui.kit.eventbus.event.ConfigProcessEventModel
import com.tuya.smart.sdk.TuyaSdk
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils

class BindDevicePresenter(
    activity: Activity, fragment: Fragment,
    deviceView: IBindDeviceView, mDeviceUUID: String,scanConfig: DeviceScanConfigBean?,isSearchMode: Boolean, isFallbackMode: Boolean
) : BaseBindPresenter(fragment.activity, fragment,deviceView), ITyDeviceActiveListener {
    /**
     * Passed to every activation call, shown in the find tip and sent as the uuid of every event,
     * including failures where no devId is known.
     */
    private val deviceUuid: String

    private val scanConfig: DeviceScanConfigBean?

    private val isSearchMode:Boolean
    private val isFallbackMode: Boolean
    /**
     * Built once in init from the constructor's activity, the shared mHandler and scanConfig.
     */
    private val searchModel: SearchConfigModel


    init {
        deviceUuid = mDeviceUUID
        this.scanConfig = scanConfig
        this.isSearchMode=isSearchMode
        this.isFallbackMode=isFallbackMode
        searchModel = SearchConfigModel(activity, mHandler, this.scanConfig)
    }

    override fun stopConfig() {
        // bbdbqqd is called on the model before the activity is finished.
        searchModel.bbdbqqd()
        activity.finish()
    }

    override fun onActiveSuccess(deviceBean: DeviceBean) {
        deviceView.showBindDeviceSuccessTip()
        deviceView.showSuccessView()
        // The view already shows success; the event follows 2500 ms later on mHandler.
        mHandler.postDelayed({
            sendConfigEvent(
                deviceBean, deviceBean.devId, deviceUuid, deviceBean.name,
                ConfigProcessEventModel.CONFIG_STATUS.SUCCESS
            )
        }, 2500)
    }

    override fun confirmStop() {
        // isStopped is only set here after confirmation, so once stopping is confirmed the dialog
        // is not shown again.
        if (!isStopped) {
            FamilyDialogUtils.showConfirmAndCancelDialog(
                activity, activity.getString(R.string.ty_simple_confirm_title),
                activity.getString(R.string.ty_add_stop),
                activity.getString(R.string.ty_confirm),
                activity.getString(R.string.cancel), object : FamilyDialogUtils.ConfirmAndCancelListener {
                    override fun onConfirmClick() {
                        isStopped = true
                        stopConfig()
                    }

                    // Cancelling leaves the running configuration untouched.
                    override fun onCancelClick() {

                    }

                })

        }
    }

    override fun startConfig() {
        super.startConfig()
        deviceView.showDeviceFindTip(deviceUuid)
        // Search mode and fallback mode make the same bdpdqbp call with searchTimeout and
        // searchToken from the base class; any other mode uses startBleCat1Active with only the
        // uuid.
        if (isSearchMode) {
            searchModel.bdpdqbp(deviceUuid, searchTimeout, searchToken, scanConfig, this)

        } else if(isFallbackMode) {
            searchModel.bdpdqbp(deviceUuid, searchTimeout, searchToken, scanConfig, this)
        }else {
            searchModel.startBleCat1Active(deviceUuid, this)
        }
    }

    /**
     * Intermediate found and bound callbacks are ignored; only the final outcome posts an event.
     */
    override fun onDeviceFound(devId: String) {

    }

    override fun onDeviceBound(devId: String) {

    }

    /**
     * Builds the event, attaches scanConfig and the optional bean, then posts it; success calls
     * leave errCode and errMsg empty and limitBean null.
     */
    fun sendConfigEvent(
        bean: DeviceBean?,
        devId: String,
        uuid: String,
        name: String, status: ConfigProcessEventModel.CONFIG_STATUS, errCode: String = "",
        errMsg: String = "",
        limitBean: TyDeviceActiveLimitBean? = null
    ) {
        val event = ConfigProcessEventModel(devId, uuid, name, status,errCode,errMsg,limitBean)
        event.setScanConfigBean(scanConfig)
        event.setDeviceBean(bean)
        TuyaSdk.getEventBus().post(event)
    }

    /**
     * No device exists on error, so the bean is null and devId and name are empty; only the uuid
     * and the error code and message identify the attempt.
     */
    override fun onActiveError(errorBean: TyDeviceActiveErrorBean) {
        sendConfigEvent(
            null, "", deviceUuid,
            "", ConfigProcessEventModel.CONFIG_STATUS.FAIL,errorBean.getErrCode(),errorBean.getErrMsg()
        )
    }

    /**
     * Shows the same success UI as onActiveSuccess, but after 2500 ms posts a FAIL event carrying
     * limitBean's id, name, error code, message and the bean itself.
     */
    override fun onActiveLimit(limitBean: TyDeviceActiveLimitBean) {
        deviceView.showBindDeviceSuccessTip()
        deviceView.showSuccessView()
        mHandler.postDelayed({
            sendConfigEvent(
                null, limitBean.getId(), deviceUuid,
                limitBean.getName(), ConfigProcessEventModel.CONFIG_STATUS.FAIL,limitBean.getErrorCode(),limitBean.getErrorMsg(),limitBean
            )
        }, 2500)
    }

}
