// Stand-in for the camera P2P SDK (not served): progress of an album download.
package com.tuya.smart.camera.camerasdk.typlayer.callback;

public interface FileDownLoadProgressCallBack {
    void onProgress(int sessionId, int requestId, int progress, String fileName, Object jsonExtend);
}
