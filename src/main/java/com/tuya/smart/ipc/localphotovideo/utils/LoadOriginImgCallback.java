/*
 * Hears the loading of an original: download start, progress, failure or finish, and whether the
 * thumbnail and the original were shown.
 */
package com.tuya.smart.ipc.localphotovideo.utils;

public interface LoadOriginImgCallback {
    void onDownloadStart();

    void onDownloadProgress(int progress);

    void onDownloadFailed(String errMsg);

    void onDownloadFinish();

    void onThumbnailShow(boolean result);

    void onOriginShow(boolean result);
}
