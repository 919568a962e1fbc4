/*
 * Wraps a camera operation callback so that a failure repeats camera.request once for the same
 * device before the failure reaches the delegate. The retry count is stored on the camera, so
 * every wrapper using that camera shares it.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.middleware.p2p.TuyaSmartCameraP2P;

public class RetryCallback implements OperationDelegateCallBack {
    public final TuyaSmartCameraP2P camera;
    public final OperationDelegateCallBack delegate;
    public final String devId;

    public RetryCallback(TuyaSmartCameraP2P tuyaSmartCameraP2P, OperationDelegateCallBack delegate, String devId) {
        this.camera = tuyaSmartCameraP2P;
        this.delegate = delegate;
        this.devId = devId;
    }

    @Override
    public void onSuccess(int sessionId, int requestId, String data) {
        // Success clears the count, so the next operation gets its own retry.
        camera.retryCount = 0;
        this.delegate.onSuccess(sessionId, requestId, data);
    }

    @Override
    public void onFailure(int sessionId, int requestId, int errCode) {
        // retry once before reporting the failure
        if (camera.retryCount < 1) {
            camera.retryCount++;
            // The retry passes this wrapper, so its outcome resets the counter.
            camera.request(devId, this);
        } else {
            // On a second failure the count is already 1, so it is reset to 0 and the failure is
            // reported; the first failure had raised it from 0 to 1.
            camera.retryCount = 0;
            delegate.onFailure(sessionId, requestId, errCode);
        }
    }
}
