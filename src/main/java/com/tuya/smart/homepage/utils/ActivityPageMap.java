/*
 * Prefills a raw ArrayMap at construction, mapping Activity class names to page id strings. Keys
 * and values are therefore typed as Object, and callers must cast. Several activities share one
 * page id. For example, DevPanelMoreActivity and CameraSettingActivity both map to
 * "device_setting_page". Lookups match the exact key string as written here.
 */
package com.tuya.smart.homepage.utils;

import androidx.collection.ArrayMap;

/**
 * @description: Activity 与页面 id 映射
 */
public final class ActivityPageMap extends ArrayMap {
    public ActivityPageMap() {
        super();
        //家庭相关
        put("family.main.view.activity.FamilyManageActivity", "family_manage_page");
        put("family.main.view.activity.FamilySettingActivity", "family_setting_page");
        put("family.main.view.activity.AddFamilyActivity", "family_create_page");
        put("family.main.view.activity.JoinFamilyActivity", "family_join_page");

        //设备相关
        put("dashboard.activity.DeviceDetailsActivity", "weather_detail_page");
        put("panel.base.activity.DevPanelMoreActivity", "device_setting_page");
        put("ipc.panelmore.activity.CameraSettingActivity", "device_setting_page");
        put("panel.base.activity.DevBaseInfoActivity", "device_modify_page");
        put("panel.base.activity.DevInfoActivity", "device_info_page");
        put("ipc.panelmore.activity.CameraInfoActivity", "device_info_page");
        put("panel.newota.activity.OTAUpdateActivity", "device_ota_page");
        put("sharedevice.ui.DevShareEditActivity", "device_share_page");
        // Key formats differ: this key is fully qualified, while DevShareEditActivity above omits
        // the com.tuya.smart prefix, so each is found only in the form written.
        put("com.tuya.smart.sharedevice.ui.NotSupportShareHelpActivity", "device_share_page");
        put("scene.main.activity.DevManualAndSmartActivity", "device_scene_page");
        put("panel.base.activity.NetworkCheckActivity", "device_network_check_page");
        put("com.tuya.smart.control.activity.DevMultiLinkActivity","device_more_control_page");
        put("com.tuya.smart.netpool.activity.DeviceNetInfoActivity", "device_network_setting_page");
    }
}
