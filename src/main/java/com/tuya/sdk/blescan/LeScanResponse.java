/*
 * Callbacks for a scan's start, stop and cancel, and for each device it finds.
 */
package com.tuya.sdk.blescan;

public interface LeScanResponse {
    void onScanStart();

    void onScanStop();

    void onScanCancel();

    void onDeviceFounded(ScanLeBean scanLeBean);
}
