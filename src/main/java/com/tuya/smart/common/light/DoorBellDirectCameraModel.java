/*
 * Drives a doorbell camera panel and its linked door lock: camera session, preview, mute and talk
 * requests go to mTuyaSmartCamera, and each outcome is posted to mHandler as a numbered message,
 * where a second argument of 0 marks success and 1 marks failure for the camera calls. Door-lock
 * data comes from DoorLockBusiness queries, and deviceManager is created only in loadDoorLock, so
 * the lock status getters return false and sendDoorLockCommand does nothing until a lock has been
 * loaded. Remote-unlock events from the event bus are relayed as messages 4110 to 4113. The
 * talking and playing flags change only inside asynchronous callbacks, so they trail the calls
 * that start them. onDestroy releases all of this and clears mDeviceBean.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.text.TextUtils;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.camera.sdk.api.ICameraConfigInfo;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCore;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.camera.base.model.BaseCameraModel;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.devicecontrol.ITuyaMqttCameraDeviceManager;
import com.tuya.smart.camera.utils.event.model.CameraNotifyModel;
import com.tuya.smart.ipc.camera.doorbellpanel.bean.DoorLockBean;
import com.tuya.smart.ipc.camera.doorbellpanel.model.IDoorBellDirectCameraPanelModel;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class DoorBellDirectCameraModel extends BaseCameraModel implements IDoorBellDirectCameraPanelModel {
    /**
     * Created and replaced only in loadDoorLock; null until a lock id has been loaded, which makes
     * every isDoorLock getter return false.
     */
    public ITuyaMqttCameraDeviceManager deviceManager;
    /**
     * Set by the startAudioTalk and stopAudioTalk callbacks, not by the calls themselves.
     */
    public boolean talking;
    /**
     * Becomes true only after a successful startPreview callback and false only after a successful
     * stopPreview callback; a failed start leaves it unchanged.
     */
    public boolean playing;
    public DoorLockBusiness doorLockBusiness;
    /**
     * When true, onDestroy skips destroyP2P so the peer-to-peer link outlives this model.
     */
    public boolean keepP2pAlive = false;
    public String doorLockId;
    /**
     * Taken from the constructor id and used by connect, while getDevId reads mDeviceBean instead,
     * so the two can differ and getDevId returns null once onDestroy has run.
     */
    public String devId;


    public DoorBellDirectCameraModel(Context context, String id, SafeHandler handler) {
        super(context, id, handler);
        this.devId = id;
    }


    /**
     * Maps event status 1 to second argument 0 and any other status to 1, with the event data
     * passed along; for example status 1 on an unlock result yields message 4111 with 0.
     */
    public final void notifyUnlockEvent(CameraNotifyModel event, int type) {
        if (event.getStatus() == 1) {
            mHandler.sendMessage(MessageFactory.getMessage(type, 0, event.getData()));
        } else {
            mHandler.sendMessage(MessageFactory.getMessage(type, 1, event.getData()));
        }
    }


    @Override
    public void onReceiveSpeakerEchoData(ByteBuffer pcm, int sampleRate) {

    }

    @Override
    public boolean isInitCamera() {
        return this.mTuyaSmartCamera != null;
    }

    @Override
    public void onEventMainThread(CameraNotifyModel event) {
        super.onEventMainThread(event);

        // Only these four actions are relayed; any other action is left to the superclass handling
        // above.
        if (CameraNotifyModel.ACTION.IPC_DOORBELL_REMOTE_UNLOCK_REQUEST == event.getAction()) {
            notifyUnlockEvent(event, 4110);
        } else if (CameraNotifyModel.ACTION.IPC_DOORBELL_REMOTE_UNLOCK_RESULT == event.getAction()) {
            notifyUnlockEvent(event, 4111);
        } else if (CameraNotifyModel.ACTION.IPC_DOORBELL_REMOTE_UNLOCK_MONITOR == event.getAction()) {
            notifyUnlockEvent(event, 4112);
        } else if (CameraNotifyModel.ACTION.IPC_DOORBELL_REMOTE_UNLOCK_BLUETOOTH == event.getAction()) {
            notifyUnlockEvent(event, 4113);
        }
    }


    @Override
    public void connect() {
        // Does nothing when the camera has not been initialised; message 2033 then carries 0, or 1
        // with the error code.
        if (this.mTuyaSmartCamera != null) {
            this.mTuyaSmartCamera.connect(devId, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    mHandler.sendMessage(MessageFactory.getMessage(2033, 0));
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    mHandler.sendMessage(MessageFactory.getMessage(2033, 1, errCode));
                }
            });
        }
    }

    @Override
    public void disconnect() {
        // Skips the call unless the camera reports it is connecting, so calling disconnect twice
        // is harmless.
        if (this.mTuyaSmartCamera != null && this.mTuyaSmartCamera.isConnecting()) {
            this.mTuyaSmartCamera.disconnect(null);
        }
    }

    @Override
    public void startPlay() {
        if (this.mTuyaSmartCamera != null) {
            // Falls back to 4 when no SDK instance or config exists; a config value below zero
            // also falls back, so -1 gives 4 while 2 gives 2.
            int defaultDefinition = 4;
            ITuyaIPCCore cameraInstance = TuyaIPCSdk.getCameraInstance();
            if (cameraInstance != null) {
                ICameraConfigInfo cameraConfig = TuyaIPCSdk.getCameraInstance().getCameraConfig(getDevId());
                if (cameraConfig != null) {
                    int mDefaultDefinition = cameraConfig.getDefaultDefinition();
                    defaultDefinition = mDefaultDefinition < 0 ? 4 : mDefaultDefinition;
                }
            }
            // Message 3001 reports the outcome: 0 after the playing flag is set, 1 on failure.
            this.mTuyaSmartCamera.startPreview(defaultDefinition, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    playing = true;
                    mHandler.sendMessage(MessageFactory.getMessage(3001, 0));
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    mHandler.sendMessage(MessageFactory.getMessage(3001, 1));
                }
            });
        }
    }

    @Override
    public void stopPlay() {
        if (this.mTuyaSmartCamera != null) {
            // Failures are ignored, so playing stays true if stopping the preview fails.
            this.mTuyaSmartCamera.stopPreview(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    playing = false;
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {

                }
            });
        }
    }

    @Override
    public boolean isShare() {
        return this.mDeviceBean != null && this.mDeviceBean.getIsShare();
    }

    @Override
    public String getDeviceName() {
        return this.mDeviceBean == null ? null : this.mDeviceBean.getName();
    }

    @Override
    public int getSdkProvider() {
        return sdkProvider;
    }


    @Override
    public boolean isDoorLockOnline() {
        return this.deviceManager != null && this.deviceManager.isOnline();
    }

    @Override
    public boolean isDoorLockActive() {
        return this.deviceManager != null && this.deviceManager.isActive();
    }

    @Override
    public boolean isDoorLockOpen() {
        return this.deviceManager != null && this.deviceManager.isOpen();
    }

    @Override
    public boolean isDoorLockReady() {
        return this.deviceManager != null && this.deviceManager.isReady();
    }

    @Override
    public void unmute() {
        // State 0 unmutes and state 1 mutes; both go through setMute.
        setMute(0);
    }

    @Override
    public void mute() {
        setMute(1);
    }


    public final void setMute(int state) {
        if (this.mTuyaSmartCamera != null) {
            // The success data is parsed as an integer and posted with message 2024 and argument 0
            // so listeners learn the mute state the camera reports; failure posts 2024 with 1.
            this.mTuyaSmartCamera.setMute(null, state, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    int mute = Integer.parseInt(data);
                    mHandler.sendMessage(MessageFactory.getMessage(2024, 0, mute));
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    mHandler.sendMessage(MessageFactory.getMessage(2024, 1));
                }
            });
        }
    }

    @Override
    public String getUUID() {
        return this.mDeviceBean != null ? this.mDeviceBean.getUuid() : null;
    }

    @Override
    public void startTalk() {
        if (this.mTuyaSmartCamera != null) {
            // Success sets talking and posts 2022; failure clears it and posts 2021.
            this.mTuyaSmartCamera.startAudioTalk(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    talking = true;
                    mHandler.sendEmptyMessage(2022);
                }

                @Override
                public void onFailure(int i, int i1, int i2) {
                    talking = false;
                    mHandler.sendEmptyMessage(2021);
                }
            });
        }
    }

    @Override
    public void stopTalk() {
        if (this.mTuyaSmartCamera != null) {
            // Both outcomes clear talking and post 2023, so the panel always treats the talk as
            // ended.
            this.mTuyaSmartCamera.stopAudioTalk(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    talking = false;
                    mHandler.sendEmptyMessage(2023);
                }

                @Override
                public void onFailure(int i, int i1, int i2) {
                    talking = false;
                    mHandler.sendEmptyMessage(2023);
                }
            });
        }
    }

    @Override
    public void sendDoorLockCommand() {
        // Silently ignored until loadDoorLock has created deviceManager.
        if (this.deviceManager != null) {
            this.deviceManager.sendCommand();
        }
    }

    @Override
    public void loadDoorLock() {
        // Lazily created and shared with unlockDoor, so both calls reuse one business object until
        // onDestroy.
        if (this.doorLockBusiness == null) {
            this.doorLockBusiness = new DoorLockBusiness();
        }
        this.doorLockBusiness.queryDoorLocks(getDevId(), new Business.ResultListener<ArrayList<DoorLockBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<DoorLockBean> arrayList, String s) {
                mHandler.sendMessage(MessageFactory.getMessage(4103, 10000, bizResponse.getErrorMsg()));
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<DoorLockBean> arrayList, String s) {
                // Only the first lock in the list is used; an empty or null list, or a null first
                // entry, is reported like a failure with code 10000 and the error message.
                if (arrayList != null && arrayList.size() > 0 && arrayList.get(0) != null) {
                    doorLockId = arrayList.get(0).getId();
                    // Any previous manager is unsubscribed and destroyed before it is replaced, so
                    // only one lock subscription is held at a time.
                    if (hasDoorLockId()) {
                        if (deviceManager != null) {
                            deviceManager.unsubscribe();
                            deviceManager.onDestroy();
                        }
                        deviceManager = new MqttDoorLockManager(doorLockId, this);
                        deviceManager.subscribe();
                    }
                    // Code 10001 is posted even when the returned id is empty, in which case no
                    // manager is created and the lock getters keep returning false.
                    mHandler.sendMessage(MessageFactory.getMessage(4103, 10001, doorLockId));
                } else {
                    mHandler.sendMessage(MessageFactory.getMessage(4103, 10000, bizResponse.getErrorMsg()));
                }
            }
        });
    }

    @Override
    public void unlockDoor(String password) {
        if (this.doorLockBusiness == null) {
            this.doorLockBusiness = new DoorLockBusiness();
        }
        // Reports 4104 with 10001 and the server boolean on success, or 10000 with the error
        // message on failure.
        this.doorLockBusiness.remoteUnlock(getDevId(), password, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                mHandler.sendMessage(MessageFactory.getMessage(4104, 10000, bizResponse.getErrorMsg()));
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                mHandler.sendMessage(MessageFactory.getMessage(4104, 10001, aBoolean));
            }
        });
    }

    @Override
    public String getDevId() {
        return this.mDeviceBean == null ? null : this.mDeviceBean.getDevId();
    }

    @Override
    public void generateMonitor(Object surface) {
        if (this.mTuyaSmartCamera != null) {
            // The surface is passed through untyped, and nothing happens before the camera exists.
            this.mTuyaSmartCamera.generateCameraView(surface);
        }
    }

    @Override
    public boolean isPlaying() {
        return this.playing;
    }

    @Override
    public boolean isTalking() {
        return this.talking;
    }

    @Override
    public String getProductId() {
        return this.mDeviceBean == null ? null : this.mDeviceBean.getProductId();
    }

    @Override
    public void onSessionStatusChanged(Object o, int sessionId, int errorCode) {
        // Every session status change is reported as a failed connect, whatever the error code.
        this.mHandler.sendMessage(MessageFactory.getMessage(2033, 1, "connect failure"));
    }

    @Override
    public boolean isConnect() {
        // Relies on the camera's isConnecting, so it is false before the camera is initialised.
        return this.mTuyaSmartCamera != null && this.mTuyaSmartCamera.isConnecting();
    }

    @Override
    public boolean inOnline() {
        return this.mDeviceBean != null && this.mDeviceBean.getIsOnline();
    }

    @Override
    public void onDestroy() {
        // Camera business is destroyed before P2P, and the event bus is unregistered so no further
        // unlock events reach this model.
        if (this.mIPCOTAManager != null) {
            this.mIPCOTAManager.onDestroy();
        }
        if (this.mTuyaSmartCamera != null) {
            this.mTuyaSmartCamera.destroyCameraBusiness();
            if (!keepP2pAlive)
                this.mTuyaSmartCamera.destroyP2P();
        }
        TuyaSmartSdk.getEventBus().unregister(this);

        if (this.mMQTTCamera != null) {
            this.mMQTTCamera.unsubscribe();
            this.mMQTTCamera.onDestroy();
        }
        if (this.mMQTTGWCamera != null) {
            this.mMQTTGWCamera.unsubscribe();
            this.mMQTTGWCamera.onDestroy();
        }
        // Lock resources are released after the camera ones; deviceManager keeps its reference, so
        // a later loadDoorLock call would destroy it again before replacing it.
        if (this.doorLockBusiness != null) {
            this.doorLockBusiness.onDestroy();
        }
        if (this.deviceManager != null) {
            this.deviceManager.unsubscribe();
            this.deviceManager.onDestroy();
        }

        // Cleared last so that getters such as getDevId, getUUID and getDeviceName return null and
        // isShare and inOnline return false afterwards.
        this.mDeviceBean = null;
    }

    @Override
    public void setKeepP2pAlive(boolean keep) {
        this.keepP2pAlive = keep;
    }

    public boolean hasDoorLockId() {
        // True only for a non-null, non-empty id, which guards creation of deviceManager in
        // loadDoorLock.
        return !TextUtils.isEmpty(this.doorLockId);
    }
}
