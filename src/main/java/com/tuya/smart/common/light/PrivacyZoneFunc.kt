/*
 * Camera settings entry for the privacy zone. It reports support from the device's
 * ipc_privacy_zone data point and builds a single clickable settings row. On a click it sends
 * message 1688 to the UI handler. getNameResId returns 0, so the row label comes from
 * getPrivacyZoneName.
 */
package com.tuya.smart.common.light

import android.content.Context
import android.os.Handler
import com.tuya.smart.camera.base.func.ICameraFunc
import com.tuya.smart.camera.base.utils.DelegateUtil
import com.tuya.smart.camera.devicecontrol.ITuyaMqttCameraDeviceManager
import com.tuya.smart.camera.uiview.adapter.item.CheckClickItem
import com.tuya.smart.camera.uiview.adapter.item.IDisplayableItem
import com.tuya.smart.camera.uiview.adapter.item.NormaItem
import com.tuya.smart.ipc.camera.ui.R

class PrivacyZoneFunc(iTuyaSmartCamera: ITuyaMqttCameraDeviceManager) : BaseCameraFunc2(iTuyaSmartCamera) {

    override fun getId(): String {
        return "FuncPrivacyPolygonSetting"
    }
    override fun getNameResId(): Int {
        return 0
    }
    fun getPrivacyZoneName(context: Context?): String {
        // With a null context the name is an empty string.
        return context?.getString(R.string.ipc_privacy_zone_set) ?: ""
    }
    override fun isSupport(): Boolean {
        // smartCamera may be null or the value missing; anything that is not a Boolean counts as
        // unsupported.
        val isSupport =
            smartCamera?.getDpValue("ipc_privacy_zone", Boolean::class.java)
        return if (isSupport is Boolean) {
            isSupport
        } else false
    }

    override fun getDisplayableItemClassType(context: Context?): List<IDisplayableItem<Any?>> {

        val settingList: MutableList<IDisplayableItem<Any?>> = mutableListOf()

        // The row carries this function's id, with the modify string as its second label.
        val privacyZoneItem = DelegateUtil.generateCheckClickItem(
            id,
            getPrivacyZoneName(context),
            context?.getString(R.string.ipc_modify),
            NormaItem.LOCATE.MIDDLE,
            CheckClickItem.CHECK_STATUS.NONE,
            true
        )
        settingList.add(privacyZoneItem)
        return settingList
    }

    override fun onOperate(
        functionId: String?,
        operateType: ICameraFunc.OPERATE_TYPE?,
        param: Boolean,
        uiHandler: Handler?
    ) {
        // Other operate types do nothing, functionId is not checked, and a null uiHandler drops
        // the click.
        if (operateType == ICameraFunc.OPERATE_TYPE.CLICK) {
            uiHandler?.sendEmptyMessage(1688)
        }
    }
}
