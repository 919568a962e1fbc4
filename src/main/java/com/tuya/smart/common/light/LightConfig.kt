/*
 * Collects section identifier strings and size numbers in one companion object as mutable
 * properties shared across the whole process. Every entry is a var, so a reassignment anywhere
 * changes the value every later reader sees; nothing here validates or resets them.
 */
package com.tuya.smart.common.light

/**
 * LightConfig.kt
 * Section keys and size constants
 */
class LightConfig {
    companion object LightConfigAccessor {
        // Section IDs
        var header: String = "header"
        var deviceInfo: String = "device_info"
        var groupEditDevices: String = "group_edit_devices"
        var subDeviceMigrate: String = "sub_device_migrate"
        var deviceEvaluation: String = "device_evaluation"
        var deviceNetInfo: String = "device_net_info"
        var sceneAndAutomation: String = "scene_and_automation"
        /**
         * Only this key joins two of its words with a hyphen, so any code matching it must use
         * this exact string.
         */
        var thirdPartyControl: String = "third-party_control"
        var offLineWarn: String = "off_line_warn"
        var deviceFrom: String = "device_from"
        var bindMultiControlLink: String = "bind_multi_control_link"
        var syncControl: String = "sync_control"
        var panelShareGroupOrDevice: String = "panel_share_group_or_device"
        var groupCreate: String = "group_create"
        var linkDevice: String = "link_device"
        var checkDeviceNetwork: String = "check_device_network"
        var accessoriesManager: String = "accessories_manager"
        var helpAndFeedback: String = "help_and_feedback"
        var addIconToHomeScreen: String = "add_icon_to_home_screen"
        var checkFirmwareUpdate: String = "check_firmware_update"
        var sectionOther: String = "section_other"
        var footer: String = "footer"
        /**
         * The stored key is "empty", not the property name.
         */
        var emptyState: String = "empty"
        var gotH5: String = "got_h5"
        var showInfraredGatewaySubDevice: String = "show_infrared_gateway_sub_device"
        var connectCloudActivation: String = "connect_cloud_activation"
        
        // Size constants
        var sizeDp1: Float = 1f
        /**
         * Each sizeDpN holds the number N as a Float; no density conversion happens in this class.
         */
        var sizeDp15: Float = 15f
        var sizeDp16: Float = 16f
        var sizeDp17: Float = 17f
        var sizeDp18: Float = 18f
        var sizeDp21: Float = 21f
        var sizeDp22: Float = 22f
        /**
         * Holds the same 21f as sizeDp21 but is a separate property, so changing one leaves the
         * other untouched.
         */
        var sizeDp21b: Float = 21f
        var sizeDp24: Float = 24f
        var sizeDp27: Float = 27f
        var sizeDp30: Float = 30f
        var sizeDp32: Float = 32f
        var sizeDp33: Float = 33f
        var sizeDp36: Float = 36f
        var sizeDp39: Float = 39f
        var sizeDp42: Float = 42f
        var sizeDp45: Float = 45f
        var sizeDp48: Float = 48f
        var sizeDp51: Float = 51f
        var sizeDp54: Float = 54f
        var sizeDp55: Float = 55f
        var sizeDp57: Float = 57f
        var sizeDp59: Float = 59f
        var sizeDp60: Float = 60f
        var sizeDp61: Float = 61f
        var sizeDp63: Float = 63f
        var sizeDp66: Float = 66f
    }
}
