/*
 * Callbacks an OTA run reports through: ready, percent, success, error.
 */
package com.tuya.sdk.ble.core.protocol.api;

public interface ActionOtaResponse {
    void onOtaReady(int version);

    void onOtaPercent(int percent);

    void onOtaSuccess(int version);

    void onOtaError(int code, String msg);
}
