/*
 * Finds devices that can act as election gateways and opens the matching UI. Home items from
 * FamilyHomeDataManager are sorted by clientSortId in descending order, then resolved to
 * DeviceBean through UidParser and TuyaHomeSdk. A device is kept only if it is online, is its own
 * communication node, and has a supportElection meta value of true. openElectionGateway uses that
 * list: no devices means nothing happens, one device goes straight to its panel, and more than one
 * opens ElectionGatewayActivity.
 */
package com.tuya.smart.common.light

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.homepage.view.bean.HomeItemUIBean
import com.tuya.smart.panel.base.activity.ElectionGatewayActivity
import com.tuya.smart.panelcaller.api.AbsPanelCallerService
import com.tuya.smart.sdk.bean.DeviceBean
import java.util.Collections

/**
 * 网关选举相关的辅助方法
 */
object GatewayElectionHelper {

    private val clientSortComparator: Comparator<HomeItemUIBean> = object : Comparator<HomeItemUIBean> {

        // Sorts in descending order of clientSortId. For example, lhs 2 and rhs 5 returns 1, so
        // the item with 5 comes first. The !! assertions throw on null entries.
        override fun compare(lhs: HomeItemUIBean?, rhs: HomeItemUIBean?): Int {
            when {
                rhs!!.clientSortId > lhs!!.clientSortId -> return 1
                rhs.clientSortId == lhs.clientSortId -> return 0
                else -> return -1
            }
        }
    }

    fun openElectionGateway(context: Context?) {
        if (context == null) {
            return
        }
        var list = getElectionDevices()
        if (list.isEmpty()) {
            return
        } else if (list.size == 1) {
            // A single device is opened only from an Activity, because goPanel needs one. With any
            // other Context, nothing opens.
            if (context is Activity) {
                openGatewayPanel(context, list[0])
            }
            return
        }

        var intent = Intent(context, ElectionGatewayActivity::class.java)
        if (context !is Activity) {
            // Starting an activity from a non-Activity Context needs FLAG_ACTIVITY_NEW_TASK.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    private fun isGatewayDevice(device: DeviceBean): Boolean {
        try {
            val category = device.category
            val categoryFormat = splitFirstCategory(category)
            // The first comma-separated category segment must have '3' at index 2. For example,
            // "ab3,cd" gives "ab3", which is true. Any exception, such as a segment shorter than
            // three characters, gives false.
            return !TextUtils.isEmpty(categoryFormat) && categoryFormat[2] == '3'
        } catch (e: Exception) {
            return false
        }
    }

    private fun splitFirstCategory(category: String): String {
        if (!TextUtils.isEmpty(category)) {
            return category.split(",")[0]
        }
        return ""
    }

    /**
     * Whether device is online
     */
    private fun isDeviceOnline(deviceBean: DeviceBean): Boolean {
        var result: Boolean
        if (deviceBean.isBluetooth || deviceBean.isBleMesh || deviceBean.isBeacon) {
            // 蓝牙类设备默认视为在线，带 Wi-Fi 能力的才按在线状态判断
            result = true
            if (deviceBean.getProductBean().hasWifi()) {
                result = if (deviceBean.isBlueMeshWifi) {
                    // Mesh 网关取云端在线状态
                    deviceBean.isCloudOnline
                } else {
                    deviceBean.isOnline
                }
            }
        } else {
            result = deviceBean.isOnline
        }
        return result
    }

    private fun supportsElection(deviceBean: DeviceBean?): Boolean {
        if (deviceBean == null) return false
        // Comparing with true == means a missing meta map, a missing key, or a non-Boolean value
        // all count as unsupported.
        return isDeviceOnline(deviceBean) && deviceBean.devId == deviceBean.getCommunicationId()
                && true == deviceBean?.getMeta()?.get("supportElection")
    }

    fun getElectionDevices(): List<DeviceBean> {
        var families = ArrayList<HomeItemUIBean>()
        var familyHomeDataManager = FamilyHomeDataManager.getInstance()
        val list = familyHomeDataManager.getHomeItemList()
        families.addAll(list)
        Collections.sort(families, clientSortComparator)
        var deviceList = ArrayList<DeviceBean?>(families.size)
        for (item in families) {
            // Entries stay nullable here. supportsElection rejects nulls, so the result holds only
            // non-null devices, in sorted order.
            val deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(UidParser.parseDevId(item.id))
            deviceList.add(deviceBean)
        }
        val result = ArrayList<DeviceBean>()
        for (device in deviceList) {
            var devBean = device
            if (supportsElection(devBean)) {
                result.add(devBean!!)
            }
        }
        return result.toMutableList()
    }

    fun isRemoteElectionGateway(deviceBean: DeviceBean): Boolean {
        // This is the mirror of the identity test in supportsElection: a gateway-category device
        // whose communication id differs from its own devId.
        return isGatewayDevice(deviceBean) && deviceBean.getCommunicationId() != deviceBean.devId
    }

    fun openGatewayPanel(activity: Activity, deviceBean: DeviceBean?) {
        if (deviceBean == null) {
            return
        }
        val panelCallerService = AppContextHolder.getInstance()
            .findServiceByName(AbsPanelCallerService::class.java.getName()) as AbsPanelCallerService?
        val bundle = Bundle()
        bundle.putBoolean("isGalaxyLinkGatewayShortcut", true)
        // If the panel caller service is not registered, the safe call skips opening the panel, so
        // nothing happens.
        panelCallerService?.goPanel(activity, deviceBean, bundle)
    }
}
