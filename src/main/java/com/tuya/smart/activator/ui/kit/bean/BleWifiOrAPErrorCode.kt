/*
 * Maps numeric Wi-Fi or AP pairing failure codes to a localized title and a subtitle shown for
 * that failure.
 */
package com.tuya.smart.activator.ui.kit.bean

import com.tuya.smart.activator.ui.kit.R
import com.tuya.smart.common.light.StringResources

/**
 * desc and subDesc are resolved through StringResources once, when the enum class is first
 * initialized, so they keep the language that was active at that moment.
 */
enum class BleWifiOrAPErrorCode(val errorCode:Int,val desc:String,val subDesc:String){

    /**
     * An empty subDesc marks the codes that carry no subtitle text.
     */
    FORM_ERROR(1,StringResources.getString(R.string.config_ble_wifi_form_error),""),
    NOT_FOUND_ROUTER(2,StringResources.getString(R.string.config_ble_wifi_not_found_router),StringResources.getString(R.string.config_ble_wifi_not_found_router_sub_title)),
    WIFI_PASSWORD_ERROR(3,StringResources.getString(R.string.config_ble_wifi_wifi_password_error),""),
    CANNOT_NOT_CONNECT_ROUTER(4,StringResources.getString(R.string.config_ble_wifi_connot_connect_router),StringResources.getString(R.string.config_ble_wifi_other_sub_title)),
    DHCP_DISPATCH_FAIL(5,StringResources.getString(R.string.config_ble_wifi_dhcp_dispatch_fail),StringResources.getString(R.string.config_ble_wifi_other_sub_title)),
    CONNOT_NOT_CONNECT_CLOUDY(6,StringResources.getString(R.string.config_ble_wifi_connot_connect_cloudy),StringResources.getString(R.string.config_ble_wifi_other_sub_title)),
    SUB_DEV_OVER_LIMIT(7,StringResources.getString(R.string.current_sub_devices_over_the_limit),""),
    /**
     * TIMEOUT and OTHER sit at Int.MAX_VALUE and Int.MAX_VALUE-1, far above the device codes 1 to
     * 7, so they cannot collide with them; both share the same title and subtitle and differ only
     * by code.
     */
    TIMEOUT(Int.MAX_VALUE,StringResources.getString(R.string.config_connect_fail_title),StringResources.getString(R.string.config_ble_wifi_other_sub_title)),
    OTHER(Int.MAX_VALUE-1,StringResources.getString(R.string.config_connect_fail_title),StringResources.getString(R.string.config_ble_wifi_other_sub_title)),

}
