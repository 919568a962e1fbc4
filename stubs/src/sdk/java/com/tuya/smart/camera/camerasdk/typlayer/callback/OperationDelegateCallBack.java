// Stand-in for the camera P2P SDK (not served): the callback of one SDK operation.
package com.tuya.smart.camera.camerasdk.typlayer.callback;

public interface OperationDelegateCallBack {
    void onSuccess(int sessionId, int requestId, String data);

    void onFailure(int sessionId, int requestId, int errCode);
}
