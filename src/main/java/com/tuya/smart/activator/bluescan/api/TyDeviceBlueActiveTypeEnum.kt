/*
 * Enum pairing each Bluetooth-related activation kind with a fixed integer type code.
 */
package com.tuya.smart.activator.bluescan.api

enum class TyDeviceBlueActiveTypeEnum(val type: Int) {

    SINGLE_BLE(9),
    BLE_WIFI(10),
    MESH_GW(11),
    MESH_SUB(12),
    SIGMESH_SUB(13),
    MULT_BLE(14),
    LIGHTNING(16),
    ZIGBEE_SUB(17),
    BLE_CAT1(18)
}
