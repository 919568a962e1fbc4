/*
 * Hears how many percent of a firmware upgrade are done, then success, or a failure with a string
 * code.
 */
package com.tuya.smart.android.ble.api;

public interface OnBleUpgradeListener {
    void onUpgrade(int percent);

    void onSuccess();

    void onFail(String code, String msg);
}
