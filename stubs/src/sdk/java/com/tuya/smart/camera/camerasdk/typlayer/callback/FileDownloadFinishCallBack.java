// Stand-in for the camera P2P SDK (not served): the end of one file (index >= 0) or of the whole album download (index -1).
package com.tuya.smart.camera.camerasdk.typlayer.callback;

public interface FileDownloadFinishCallBack {
    void onFinished(int sessionId, int requestId, String filePath, int index, int state, Object jsonExtend);
}
