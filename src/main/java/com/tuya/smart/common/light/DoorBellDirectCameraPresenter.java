/*
 * Drives a doorbell camera call screen by building a model that gets this presenter's handler, so
 * the model's results come back as messages that handleMessage sends to handlers, which then
 * update the view. Whether the local user answered the call is looked up from the SDK doorbell
 * manager by messageId. That check gates auto-start of talk, showing the door lock and every
 * unlock-related handler. isKeepConnect decides whether hanging up and destroying leave the call
 * and connection in place. setMessageId must be called before any call-dependent method, because
 * messageId starts null.
 */
package com.tuya.smart.common.light;

import android.Manifest;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.camera.sdk.bean.TYDoorBellCallModel;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.camera.uiview.view.ToastUtil;
import com.tuya.smart.ipc.camera.doorbellpanel.model.IDoorBellDirectCameraPanelModel;
import com.tuya.smart.ipc.camera.doorbellpanel.view.IDoorBellDirectCameraView;
import com.tuya.smart.ipc.camera.ui.R;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuyasmart.stencil.component.media.PlayMediaEnum;

public class DoorBellDirectCameraPresenter extends BasePresenter {
    public Context context;
    public IDoorBellDirectCameraView view;

    public IDoorBellDirectCameraPanelModel model;
    public String messageId;
    /**
     * Set when a positive answer result opens the slide unlock, so repeated results don't reopen
     * it. Cleared by reconnectCamera, stopAudioIfNeeded or a non-positive answer result.
     */
    public boolean isShowDoorLockView = false;
    public boolean isKeepConnect = false;
    public String mDeviceId;

    public DoorBellDirectCameraPresenter(Context context, String devId, IDoorBellDirectCameraView view) {
        super(context);
        this.context = context;
        this.view = view;

        // Passing mHandler here is what makes the model's asynchronous results arrive in
        // handleMessage.
        model = new DoorBellDirectCameraModel(context, devId, mHandler);
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Does nothing while the device is offline. If already connected it restarts playback, plus
     * talk when answered locally. Otherwise it starts a connect whose outcome returns through
     * handleConnect.
     */
    public void doRetry() {
        if (model.inOnline()) {
            if (model.isConnect()) {
                view.showCameraInfoConnect(context.getString(R.string.ipc_status_stream));
                model.startPlay();
                if (isCallAnsweredBySelf()) {
                    startTalkWithPermission();
                }
            } else {
                connectStream();
            }
        }
    }

    public void releaseResources() {
        if (model.isTalking()) {
            model.stopTalk();
        }

        if (model.isPlaying()) {
            model.stopPlay();
        }

        stopRingtone();
        model.disconnect();
    }


    /**
     * Talk and playback are stopped before the ringtone. With keepConnect set, the call is neither
     * hung up nor disconnected.
     */
    public void hangUpAndDisconnect() {
        if (model.isTalking()) {
            //disconnectTalk
            model.stopTalk();
        }
        if (model.isPlaying()) {
            //disconnectCamera
            model.stopPlay();
        }

        stopRingtone();

        if (!isKeepConnect) {
            if (isCallAnsweredBySelf()) {//hangUp
                hangupCall();
            }
            model.disconnect();
        }
    }

    /**
     * Declines the call through the SDK rather than hanging it up, using the stored messageId.
     */
    public void cancel() {
        refuseCall(messageId);
    }

    /**
     * Returns early while already talking. Without record permission it only requests it, with
     * request code 11, and talk is not started in that branch.
     */
    public void startTalkWithPermission() {
        if (model.isTalking()) {
            return;
        }
        if (PermissionHelper.hasRecordPermission()) {
            model.startTalk();
        } else {
            PermissionHelper.requestPermission(context, Manifest.permission.RECORD_AUDIO, 11, R.string.pps_open_recording);
        }
    }

    /**
     * Ends talk through switchAudio, the same model call handleSpeak(true) makes once talk starts.
     */
    public void finishTalk() {
        model.switchAudio();
    }

    public int getSdkProvider() {
        return model.getSdkProvider();
    }

    public void generateMonitor(Object panelView) {
        model.generateMonitor(panelView);
    }

    public final void connectStream() {
        view.showCameraInfoConnect(context.getString(R.string.ipc_errmsg_stream_connect));
        model.connect();
    }

    public void refuseCall(String messageId) {
        // The SDK call is skipped entirely when no doorbell component is available.
        if (TuyaIPCSdk.getDoorbell() != null) {
            TuyaIPCSdk.getDoorbell().getIPCDoorBellManagerInstance().refuseDoorBellCall(messageId);
        }
    }

    public void hangupCall() {
        if (TuyaIPCSdk.getDoorbell() != null) {
            TuyaIPCSdk.getDoorbell().getIPCDoorBellManagerInstance().hangupDoorBellCall(messageId);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only the listed codes reach a handler, and one listed code is deliberately a no-op.
        // super.handleMessage runs for every message, matched or not.
        switch (msg.what) {
            case 2033:
                handleConnect(msg);
                break;

            case 4103:
                handleDeviceInfo(msg);
                break;

            case 2024:
                handleMute(msg);
                break;

            case 2023:
                break;
            case 3001:
                handlePlayMonitor(msg);
                break;

            case 2022:
                handleSpeak(true);
                break;
            case 2021:
                handleSpeak(false);
                break;
            case 4110:
                handleAnswerResult(msg);
                break;
            case 4111:
                handleUnlockFlag(msg);
                break;
            case 4112:
                handleUnlockCode(msg);
                break;
            case 4113:
                handleUnlockResult(msg);
                break;
            case 4104:
                handleSlideUnlockResult(msg);
                break;
        }
        return super.handleMessage(msg);
    }

    public final void handlePlayMonitor(Message msg) {
        // An arg1 of 0 is the success case. Any other value shows the failure view.
        if (msg.arg1 == 0) {
            //open view
            view.showCameraPlayView(isCallAnsweredBySelf());
        } else {
            view.showCameraInfoFailed();
        }
    }

    public final void handleMute(Message msg) {
        // arg1 of 0 reaches the view as muted, and any other value as unmuted.
        boolean isMute = msg.arg1 == 0;
        view.showSpeakerOpera(isMute);
    }


    public final void handleConnect(Message msg) {
        // A non-zero arg1 is ignored without showing a failure. Zero with the model still not
        // connected shows the failure view.
        if (msg.arg1 == 0) {
            if (model.isConnect()) {
                view.showCameraInfoConnect(context.getString(R.string.ipc_status_stream));
                model.startPlay();
                if (isCallAnsweredBySelf()) {
                    startTalkWithPermission();
                }
            } else {
                view.showCameraInfoFailed();
            }
        }
    }


    public final void handleDeviceInfo(Message msg) {
        // Only arg1 10001 carries the device id in obj. The door lock appears only if the call is
        // already answered locally at this moment.
        if (msg.arg1 == 10001) {
            mDeviceId = (String) msg.obj;
            showDoorLockIfReady();
        }
    }

    public final void handleSpeak(boolean isSpeak) {
        if (isSpeak) {
            // Answers the call through the SDK first when it isn't yet answered locally, so a
            // successful talk start also takes the call.
            if (!isCallAnsweredBySelf()) {
                TuyaIPCSdk.getDoorbell().getIPCDoorBellManagerInstance().answerDoorBellCall(messageId);
            }
            model.switchAudio();
        } else {
            ToastUtil.showToast(context, R.string.ipc_video_call_intercom_failed);
        }
        view.showSpeakView(isSpeak);
    }


    public final void showDoorLockIfReady() {
        if (hasDeviceId() && isCallAnsweredBySelf()) {
            view.showDoorLock();
        }
    }

    public void keepConnect(boolean isKeepConnect) {
        this.isKeepConnect = isKeepConnect;
        model.setKeepConnect(isKeepConnect);
    }

    @Override
    public void onDestroy() {
        stopRingtone();
        // Dropping queued messages stops handlers from touching the view after destroy.
        mHandler.removeCallbacksAndMessages(null);
        // With keepConnect set, the model is left alive so its connection survives this presenter.
        if (!isKeepConnect) {
            model.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Talk stops before audio pauses and playback stops before model.onPause. onResume reverses
     * this with model.onResume followed by doRetry.
     */
    public void onPause() {
        if (model.isTalking()) {
            model.stopTalk();
        }
        model.pauseAudio();
        if (model.isPlaying()) {
            model.stopPlay();
        }
        model.onPause();
    }

    public void onResume() {
        model.onResume();
        doRetry();
    }


    /**
     * Latch so showUnlockResult toasts once per slide unlock. For example, two unlock results
     * after one showSlideUnlock produce only the first toast, until showSlideUnlock clears it
     * again.
     */
    public boolean isShowLoadingUnlock = false;

    /**
     * obj is cast to boolean, so this handler expects a Boolean payload when arg1 is 0.
     */
    public final void handleUnlockFlag(Message msg) {
        if (!isCallAnsweredBySelf()) {
            return;
        }
        view.hideLoading();
        if (msg.arg1 == 0) {
            showUnlockResult((boolean) msg.obj);
        }
    }

    public final void showUnlockResult(boolean isSuccess) {
        if (isShowLoadingUnlock) {
            return;
        }

        if (isSuccess) {
            view.showToast(R.string.ipc_remote_unlock_success);
        } else {
            view.showToast(R.string.ipc_remote_unlock_failed);
        }
        isShowLoadingUnlock = true;
    }

    public final void showSlideUnlock() {
        isShowLoadingUnlock = false;
        view.showSlideUnlockView();
    }

    /**
     * obj holds an int code where 0 means success and anything else means failure. A null obj
     * hides loading but shows no toast.
     */
    public final void handleUnlockCode(Message msg) {
        if (!isCallAnsweredBySelf()) {
            return;
        }
        view.hideLoading();
        if (msg.arg1 == 0) {
            String failMsg = "";
            if (msg.obj != null) {
                int unlockCode = (int) msg.obj;
                showUnlockResult(unlockCode == 0);
                if (unlockCode != 0) {
                    failMsg = "unlock failed:" + unlockCode;
                }
            }

        }
    }

    public final void handleSlideUnlockResult(Message msg) {

        if (!isCallAnsweredBySelf()) {
            return;
        }
        // On arg1 10001, loading stays visible while the model is unlocking, answering or loading
        // the door lock. Any other arg1 always hides it and toasts a failure.
        if (msg.arg1 == 10001) {
            if (!model.isUnlocking() && !model.isAnswering() && !model.isLoadingDoorLock())
                view.hideLoading();
            view.showResetSlideUnlockView();
            view.showAcceptOpenView();
        } else {
            view.hideLoading();
            view.showResetSlideUnlockView();
            view.showToast(R.string.ipc_remote_unlock_failed);
        }

    }

    public final void handleAnswerResult(Message msg) {
        if (!isCallAnsweredBySelf()) {
            return;
        }
        if (msg.arg1 == 0) {
            // A value above 0 shows the slide unlock once. For example, obj 1 arriving twice opens
            // it only the first time. Zero or negative shows the accept-open view and clears the
            // flag.
            int camera_answer_unlock = (int) msg.obj;
            if (camera_answer_unlock > 0) {
                if (!isShowDoorLockView) {
                    showSlideUnlock();
                    isShowDoorLockView = true;
                }
            } else {
                view.showAcceptOpenView();
                isShowDoorLockView = false;
            }
        }
    }

    public final void handleUnlockResult(Message msg) {
        if (!isCallAnsweredBySelf()) {
            return;
        }
        view.hideLoading();
        if (msg.arg1 == 0) {
            try {
                // Parsing the string form accepts both an Integer and a numeric String. 1 means
                // success, and any other number means failure. A non-numeric obj shows no toast.
                int result = Integer.parseInt(String.valueOf(msg.obj));
                if (result == 1) {//成功
                    view.showToast(R.string.ipc_remote_unlock_success);
                } else {
                    view.showToast(R.string.ipc_remote_unlock_failed);
                }
            } catch (Exception e) {
            }
        }
    }

    public boolean hasDeviceId() {
        return !TextUtils.isEmpty(mDeviceId);
    }

    public boolean isCallAnsweredBySelf() {
        // The call is looked up on every check, and an unknown messageId yields false.
        TYDoorBellCallModel callModel = TuyaIPCSdk.getDoorbell().getIPCDoorBellManagerInstance().getCallModelByMessageId(messageId);
        return callModel != null && callModel.isAnsweredBySelf();
    }

    /**
     * 远程开锁
     */
    public void requestRemoteUnlock() {
        // Without a device id nothing happens. Otherwise it checks, in order, that the device
        // exists, is online and supports remote unlock, before opening the slide unlock.
        if (hasDeviceId()) {
            DeviceBean deviceBean = TuyaIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(mDeviceId);
            if (deviceBean == null) {//设备不存在
                view.showToast(R.string.no_device_found);
                return;
            } else if (!deviceBean.getIsOnline()) {//设备不在线
                view.showToast(R.string.equipment_offline);
                return;
            } else {//设备在线
                if (model.isRemoteUnlockUnsupported()) {
                    view.showToast(R.string.ipc_remote_unlock_unsupport);
                    return;
                }
                showSlideUnlock();
            }

        }
    }

    public void stopRingtone() {
        RingtonePlayer.stop(context);
    }

    public void playRingtone() {
        try {
            long[] pattern = {2000, 1000};
            // Any exception from the ringtone player is caught here, so failing to ring never
            // reaches the caller.
            RingtonePlayer.play(context, true, true, pattern, true, PlayMediaEnum.LONGBELL);
        } catch (Exception e) {
        }
    }

    public void reconnectCamera() {
        // Despite its name, this shows loading and asks the model to remote-unlock mDeviceId. The
        // unlock handlers later hide the loading.
        view.showLoading();
        model.remoteUnlock(mDeviceId);
        isShowDoorLockView = false;
    }

    public void restartStream() {
        model.restartStream();
    }

    public void stopAudioIfNeeded() {
        // Remote-unlock state is reset only when the model reports it unsupported, while the door
        // lock flag is cleared in every case.
        if (model.isRemoteUnlockUnsupported()) {
            model.resetRemoteUnlock();
        }
        isShowDoorLockView = false;
    }
}
