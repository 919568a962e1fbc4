/*
 * Each model builds its own P2P object for devId once, in its constructor, through TuyaCameraSDK.
 * isConnect and inOnline both ask that object, and subclasses drive the camera through
 * mTuyaSmartCamera.
 */
package com.tuya.smart.camera.base.model;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.camera.camerasdk.ITuyaSmartCameraP2P;
import com.tuya.smart.camera.camerasdk.TuyaCameraSDK;

/**
 * Base of the camera models: the P2P session with the camera devId.
 */
public abstract class BaseCameraModel extends BaseModel {
    protected final String devId;
    protected final ITuyaSmartCameraP2P mTuyaSmartCamera;

    public BaseCameraModel(Context context, String devId, SafeHandler handler) {
        super(context, handler);
        this.devId = devId;
        // Created once per model and never replaced, since the field is final.
        mTuyaSmartCamera = TuyaCameraSDK.createCameraP2P(devId);
    }

    public boolean isConnect() {
        return mTuyaSmartCamera.isConnected();
    }

    public boolean inOnline() {
        return mTuyaSmartCamera.isDeviceOnline();
    }
}
