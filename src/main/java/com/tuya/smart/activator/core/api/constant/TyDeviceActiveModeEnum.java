/*
 * One value per pairing path; the error and limit beans carry it to say which path reported.
 */
package com.tuya.smart.activator.core.api.constant;

/**
 * The activation modes ActiveManagerImpl dispatches on.
 */
public enum TyDeviceActiveModeEnum {
    EZ, AP, QC, WN, SUB, NB, GPRS, QR, SINGLE_BLE, BLE_WIFI, MESH_GW, MESH_SUB, SIGMESH_SUB, LIGHTNING,
    FREE_PASS, GW_ROUTER, EZ_NO_BIND, QC_NO_WIFI, MULT_BLE, ZIGBEE_SUB, BLE_CAT1
}
