/*
 * Camera settings item that shows and toggles the ipc_privacy_zone data point. Whether it is
 * supported, and its current on/off state, come from the camera. The displayed list holds a single
 * switch item under this func's id. Toggling publishes the new value and reports the result to the
 * caller's handler by message codes.
 */
package com.tuya.smart.common.light

import android.content.Context
import android.os.Handler
import com.tuya.smart.camera.base.func.ICameraFunc
import com.tuya.smart.camera.base.utils.DelegateUtil
import com.tuya.smart.camera.devicecontrol.ITuyaMqttCameraDeviceManager
import com.tuya.smart.camera.devicecontrol.operate.IPublishDpsCallback
import com.tuya.smart.camera.uiview.adapter.item.IDisplayableItem
import com.tuya.smart.camera.uiview.adapter.item.NormaItem
import com.tuya.smart.ipc.camera.ui.R

/**
 * Camera function item for the privacy zone switch.
 */
class PrivacyZoneSwitchFunc : BaseCameraFunc2 {
    constructor(smartCamera: ITuyaMqttCameraDeviceManager) : super(smartCamera)

    private fun getPrivacyZoneTitle(context: Context?): String {
        return context?.getString(R.string.ipc_monitor_privacy_zone) ?: ""
    }

    override fun getNameResId(): Int {
        // There is no name resource; the title comes from getPrivacyZoneTitle instead, which is
        // empty when context is null.
        return 0
    }

    override fun getDisplayableItemClassType(context: Context?): List<IDisplayableItem<Any>>? {
        val datas = ArrayList<IDisplayableItem<Any>>()
        // A missing camera or an unread value shows the switch as off.
        val isCheck = camera?.getCurrentValue("ipc_privacy_zone", Boolean::class.java)?:false
        datas.add(DelegateUtil.generateSwitchItem(
            id, getPrivacyZoneTitle(context),
            NormaItem.LOCATE.SINGLE, isCheck
        ))
        return datas
    }

    override fun getId(): String {
        return "FuncPrivacyZoneSwitch"
    }

    override fun isSupport(): Boolean {
        return camera?.querySupportByDPCode("ipc_privacy_zone")?:false
    }

    override fun onOperate(item: String?, operateType: ICameraFunc.OPERATE_TYPE?, isChecked: Boolean, handler: Handler?) {
        camera.publishDps("ipc_privacy_zone", isChecked, object :
            IPublishDpsCallback {
            override fun onSuccess() {
                // Success posts two messages, 1678 then 1679, and failure posts 1680; a null
                // handler receives nothing.
                handler?.sendEmptyMessage(1678)
                handler?.sendEmptyMessage(1679)
            }

            override fun onFailure(errorCode: String, errorMessage: String) {
                handler?.sendEmptyMessage(1680)
            }
        })
    }
}
