package com.tuya.smart.activator.ui.kit.utils.wifiutil

/**
 * How a Wi-Fi network is secured, read from its scan capabilities.
 */
enum class WifiEncryptType {
    NONE, WEP, PSK, EAP;

    companion object {
        @JvmStatic
        fun of(capabilities: String?): WifiEncryptType {
            val caps = capabilities ?: ""
            return when {
                caps.contains("EAP") -> EAP
                caps.contains("PSK") || caps.contains("SAE") -> PSK
                caps.contains("WEP") -> WEP
                else -> NONE
            }
        }
    }
}
