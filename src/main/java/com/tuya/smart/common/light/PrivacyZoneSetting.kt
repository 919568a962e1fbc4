/*
 * Camera setting entry for the privacy zone. It is offered only when the device manager reports
 * support for the ipc_privacy_zone data point. It is shown as a single clickable list row labelled
 * with the privacy-zone string.
 */
package com.tuya.smart.common.light

import android.content.Context
import com.tuya.smart.camera.base.func.DevFunc
import com.tuya.smart.camera.base.utils.DelegateUtil
import com.tuya.smart.camera.devicecontrol.ITuyaMqttCameraDeviceManager
import com.tuya.smart.camera.uiview.adapter.item.CheckClickItem
import com.tuya.smart.camera.uiview.adapter.item.IDisplayableItem
import com.tuya.smart.camera.uiview.adapter.item.NormaItem
import com.tuya.smart.ipc.camera.ui.R

class PrivacyZoneSetting(id: Int, val deviceManager: ITuyaMqttCameraDeviceManager?) :
    DevFunc(id) {

    override fun getDisplayableItemClassType(context: Context): MutableList<IDisplayableItem<*>>? {
        val resultList = ArrayList<IDisplayableItem<*>>()
        // The row uses this function's id, an empty subtitle, the middle position and no check
        // state.
        val item = DelegateUtil.generateCheckClickItem(
            id,
            context.getString(nameResId),
            "",
            NormaItem.LOCATE.MIDDLE,
            CheckClickItem.CHECK_STATUS.NONE,
            true
        )
        resultList.add(item)
        return resultList
    }

    override fun getNameResId(): Int {
        return R.string.ipc_privacy_zone_set;
    }

    override fun isSupport(): Boolean {
        // A null device manager counts as unsupported.
        return (deviceManager?.querySupportByDPCode("ipc_privacy_zone") == true)
    }

    override fun dynamicTypeName(): String? {
        return "CameraSetting_privacyZone";
    }
}
