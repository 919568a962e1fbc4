package com.tuya.smart.common.light;

import android.content.Intent;

/**
 * Where a web page's file choice ends: the picked files, the storage permission and errors.
 */
public interface FileChooserCallback {
    void onPickResult(Intent data, int resultCode);

    void onMediaResult(Intent data, int resultCode);

    void onConfirmedResult(Intent data);

    void onStoragePermissionGranted();

    void onError(int code, String message);

    /**
     * The host is gone: a choice still open ends with nothing.
     */
    void release();
}
