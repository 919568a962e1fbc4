/*
 * Presenter for a camera panel screen that sits between a view interface and a model it builds
 * itself, handing that model the inherited mHandler. Any message reaching mHandler goes through
 * handleMessage, which maps each numeric code to view updates or follow-up model calls. For live
 * video, connect leads to handleConnect, which starts play, and handlePlayMonitor then prepares
 * the live view and starts the player. For playback, the model's current day drives what is
 * played. Timed work runs by posting codes to mHandler: 2036 each second while recording, 1025 to
 * poll SD format progress, and 9012 to hide the toolbar in landscape. onResume and onPause bracket
 * the connection: resume reconnects or restarts play, and pause stops every active stream before
 * disconnecting.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.camera.base.ota.OTAManagerUtils;
import com.tuya.smart.camera.base.utils.Constants;
import com.tuya.smart.camera.devicecontrol.mode.PTZDirection;
import com.tuya.smart.camera.ipccamerasdk.p2p.ICameraP2P;
import com.tuya.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.tuya.smart.camera.ui.old.R;
import com.tuya.smart.camera.uiview.calendar.CalendarUtils;
import com.tuya.smart.camera.whitepanel.model.ITYCameraPanelModel;
import com.tuya.smart.camera.whitepanel.view.ITYCameraPanelView;
import com.tuya.smart.utils.DialogUtil;

import java.util.List;

/**
 * Keeps no stream state of its own except the landscape flag; mode, connection, recording and talk
 * state are asked of the model on every call.
 */
public class CameraPanelPresenter extends BasePresenter {

    public ITYCameraPanelView view;
    public ITYCameraPanelModel model;

    /**
     * Written only by the runnable posted from onConfigurationChanged; it gates
     * scheduleHideControls and videoViewClick.
     */
    public boolean landscape = false;
    /**
     * Used to load strings and to show toasts and dialogs.
     */
    public Context context;

    public CameraPanelPresenter(Context context, String devId, ITYCameraPanelView view) {
        super(context);
        this.context = context;
        this.view = view;
        // The model gets the same mHandler this presenter handles, so messages it sends on that
        // handler arrive in handleMessage.
        this.model = new CameraPanelModelImpl(context, mHandler, devId);
    }

    public void backVideoSeek(TimePieceBean timePieceBean) {
        // The streaming indicator is shown before the seek is requested; message handlers switch
        // it off later with togglevideoLoading(1, "").
        view.togglevideoLoading(0, context.getResources().getString(R.string.ipc_status_stream));
        model.seekBackVideo(timePieceBean);
    }

    public boolean checkCameraInit() {
        return model.isInitCamera();
    }

    public void checkCameraVersion(){
        // The firmware check is skipped for shared devices.
        if (!model.isShare()){
            OTAManagerUtils.checkUpgradeFirmware(context, model.getDevId());
        }
    }

    public void checkDeviceOnline(){
        // An offline device only gets the no-device view and no version check.
        if (model.inOnline()) {
            checkCameraVersion();
        }else {
            view.noDeviceOnline();
        }
    }

    public void connect() {
        // Only starts the connection; handleConnect, run for message 2033, checks isConnect again
        // and starts play or playback.
        view.togglevideoLoading(0, context.getResources().getString(R.string.ipc_errmsg_stream_connect));
        model.connect();
    }

    public final void prepareLiveView() {
        model.initLiveView();
    }

    public void startStreaming() {
        // When not connected, this only connects and leaves starting the stream to handleConnect.
        if (!model.isConnect()) {
            connect();
        } else {
            view.togglevideoLoading(0, context.getResources().getString(R.string.ipc_status_stream));
            if (playMode() == ICameraP2P.PLAYMODE.LIVE) {
                model.startPlay();
            } else {
                // Passes null rather than a time piece, unlike handleSelectDay, which passes the
                // first piece of the day.
                model.startPlayback(null);
            }
        }
    }

    public void togglePlaybackPause() {
        // playback state 1 means playing
        if (model.playbackState() == 1) {
            model.playbackPause();
        } else {
            model.playbackResume();
        }
    }

    public void disconnect() {
        model.disconnect();
    }

    public void displayWifi() {
        // Sent through the handler rather than called directly, so case 2058 runs
        // requestWifiSignal later on the handler's thread, in order with other messages.
        mHandler.sendEmptyMessage(2058);
    }

    public void resetPtz() {
        // The reset is silently ignored on cameras without PTZ support.
        if (model.isSupportPTZ()) {
            model.resetPtz();
        }
    }

    public boolean isRecording() {
        return model.isRecording();
    }

    public void formatSDcard() {
        model.formatSDCard();
    }

    public void generateMonitor(Object object) {
        model.generateMonitor(object);
    }
    public String getDevId()
    {
       return model.getDevId();
    }

    public String getDeviceName()
    {
        return model.getDeviceName();
    }

    public int getSdkProvider(){
        return model.getSdkProvider();
    }



    // Dispatches the camera events posted by the model to the view
    @Override
    public boolean handleMessage(Message msg) {
        // Runs for every code before the switch, including timer ticks such as 2036 and 1025.
        view.hideLoading();
        switch (msg.what) {
            case 2052:
                // Code 2052 only switches the video loading indicator off.
                view.togglevideoLoading(1, "");
                break;
            case 2099:
                handleCreateDevice(msg);
                break;
            case 2033:
                handleConnect(msg);
                break;
            case 3010:
                versionCheckSuccCallback(msg);
                break;
            case 2035:
                // Redraws the calendar from the model's cached month data, which queryMonthData
                // requests.
                view.updateCalender(model.getBackDataCache());
                break;
            case 2053:
                handleConnectFailure(msg);
                break;
            case 2027:
                handlePlaybackStart(msg);
                break;
            case 2041:
                handlePlayMonitor(msg);
                break;
            case 2025:
                handleVideoPlayBack(msg);
                break;
            case 2026:
                // The play button follows playbackState: 1 shows playing, any other value shows
                // paused.
                if (model.playbackState() == 1) {
                    view.updatePlayUIStatus(true);
                } else {
                    view.updatePlayUIStatus(false);
                }
                break;
            case 2030:
                handlePlaybackResult(msg);
                break;
            case 2040:
                handlePlaybackOver(msg);
                break;
            case 2017:
                handleMsgSnapShot(msg);
                break;
            case 2019:
                view.hideLoading();
                view.startRecordRefresh(playMode());
                // The first recording-timer tick is posted one second after recording starts.
                mHandler.sendEmptyMessageDelayed(2036, 1000);
                break;
            case 2036:
                // refreshes the recording time every second while recording
                model.updateRecordingTimer();
                view.updateRecordTime(model.getRecordTime());
                // The tick re-posts itself, so the timer runs until case 2018 or 2020 removes
                // pending 2036 messages.
                mHandler.sendEmptyMessageDelayed(2036, 1000);
                break;
            case 2018:
                view.hideLoading();
                view.showToast(R.string.fail);
                view.stopRecordRefresh();
                // Without removing the pending tick, the timer loop would keep updating the record
                // time after a failure.
                mHandler.removeMessages(2036);
                break;
            case 2020:
                view.hideLoading();
                model.finishRecording();
                view.stopRecordRefresh();
                mHandler.removeMessages(2036);
                // arg1 of 0 means the video was saved; any other value shows the record-failed
                // toast.
                if (msg.arg1 == 0) {
                    view.showToast(R.string.pps_video_saved);
                } else {
                    view.showToast(R.string.ipc_errmsg_record_failed);
                }
                break;
            case 2024:
                handleMute(msg);
                break;
            case 2058:
                // Code 2058 is posted by displayWifi.
                model.requestWifiSignal();
                break;
            case 2023:
                // Talkback codes: 2022 marks the button active with a success toast, while 2023
                // and 2021 mark it inactive, 2021 also with a failure toast.
                view.changeBtTalkbackStatus(false);
                break;
            case 2022:
                view.changeBtTalkbackStatus(true);
                view.showToast(R.string.success);
                break;
            case 2021:
                view.changeBtTalkbackStatus(false);
                view.showToast(R.string.fail);
                break;
            case 2045:
                handleSelectDay(msg);
                break;
            case 9012:
                // Code 9012 is posted with a delay by onConfigurationChanged, scheduleHideControls
                // and videoViewClick, and removed by cancelHideControls.
                view.screenToolBarShow(false);
                break;
            case 2061:
                // msg.obj must hold an Integer; it is unboxed and passed as the second argument of
                // hidePlaybackUI, with -1 as the first.
                int seekType = (int) msg.obj;
                view.hidePlaybackUI(-1,seekType);
                break;
            case 2055:
                // Code 2055 resets the screen to live preview with the device name as title and
                // the streaming indicator on.
                view.hidePlaybackUI(-1,-1);
                view.updateTitle(getDeviceName());
                view.showPreviewUI();
                view.togglevideoLoading(0,  context.getString(R.string.ipc_status_stream));
                break;
            case 2056:
                view.hidePreviewUI(R.string.ipc_status_stream_failed);
                break;
            case 2057:
                // Code 2057 shows the current playback day as the title, formatted by
                // CalendarUtils.parseDay.
                view.updateTitle(CalendarUtils.parseDay(model.getCurrentPlaybackDay()));
                view.togglevideoLoading(0, context.getString(R.string.ipc_status_stream));
                break;

            case 2046:
                handleNoPlaybackRecords(msg);
                break;
            case 1999:
                // Code 1999 passes null so the Wi-Fi signal is cleared; 2000 passes the message
                // that carries the value.
                updateWifiSignalCallback(null);
                break;
            case 2000:
                updateWifiSignalCallback(msg);
                break;
            case 2001:
            // Both codes of each pair share one handler.
            case 2003:
                handleTemperature(msg);
                break;
            case 2002:
            case 2004:
                handleHumidity(msg);
                break;
            case 1025:
                // Code 1025 is the poll step of SD formatting, posted by updateSDFormatCallback
                // and case 2063.
                model.requestSDFormatPercent();
                break;
            case 2062:
                updateSDFormatCallback(msg);
                break;
            case 2063:
                // arg1 == 1 carries a message to show, otherwise keep polling the format progress
                if (msg.arg1 == 1) {
                    ToastUtil2.showShortToast(context, (String) msg.obj);
                } else {
                    mHandler.sendEmptyMessageDelayed(1025, 1000);
                }
                break;
            case 2054:
                handleClarity(msg);
                break;
            case 2070:
                handleupdateDeviceName();
                break;
            default:
                break;
        }
        // The base handler also runs for every code, handled or not.
        return super.handleMessage(msg);
    }


    public final void handleClarity(Message msg) {
        // On arg1 0, msg.obj must hold the Integer clarity level; any other arg1 only shows a
        // failure toast.
        if (msg.arg1 == 0) {
            int clarity = (int) msg.obj;
            view.setClarityView(clarity);
        } else {
            view.showToast(R.string.fail);
        }
    }

    public final void handleConnect(Message msg) {
        if (model.isConnect()) {
            view.togglevideoLoading(0, context.getResources().getString(R.string.ipc_status_stream));
            // In playback mode the current day is set again to itself, the same step onResume
            // takes to continue playback after reconnecting.
            if (playMode() == ICameraP2P.PLAYMODE.LIVE) {
                model.startPlay();
            } else {
                model.setCurrentPlaybackDay(model.getCurrentPlaybackDay());
            }
        } else {
            // A failed connection shows the connect-fail message on the preview.
            view.hidePreviewUI(R.string.ipc_errmsg_stream_connectfail);
        }
    }

    public final void handleCreateDevice(Message msg) {
        if (model != null) {
            // arg1 0 leads straight to connect; any other value shows the connect-fail message and
            // no connect is tried.
            if (msg.arg1 == 0) {
                model.connect();
            } else {
                view.hidePreviewUI(R.string.ipc_errmsg_stream_connectfail);
            }
        }
    }

    public final void handleConnectFailure(Message msg) {
        // arg1 0 is ignored here; only a nonzero value changes the UI.
        if (msg.arg1 != 0) {
            view.hidePreviewUI(R.string.ipc_errmsg_stream_connectfail);
        }
    }

    public final void handlePlaybackStart(Message msg) {
        if (msg.arg1 == 0) {
            view.togglevideoLoading(1, "");
            view.showPlaybackUI();
            view.updatePlayUIStatus(true);
        } else {
            view.hidePlaybackUI(R.string.ipc_status_stream_failed, -1);
        }
    }


    public final void handlePlayMonitor(Message msg) {
        // Order on success: show the preview, queue the Wi-Fi request, init the live view, switch
        // to live quality, then init and start the player.
        if (msg.arg1 == 0) {
            view.togglevideoLoading(1, "");
            view.showPreviewUI();
            displayWifi();
            prepareLiveView();
            model.switchMode(model.mode(), model.getLiveQuality());
            prepareAndStartPlayer();
        } else {
            view.hidePreviewUI(R.string.ipc_status_stream_failed);
        }
    }

    public final void handleVideoPlayBack(Message msg) {
        if (msg.arg1 == 0) {
            view.togglevideoLoading(1, "");
            view.showPlaybackUI();
            view.updatePlayUIStatus(true);
            model.switchMode(model.mode(), model.getPlaybackQuality());
            // Reads the play time from the static playTimeInfo on CameraPanelModelImpl, which all
            // instances share, and multiplies it by 1000 as a long, so 90 becomes 90000.
            view.updateTimerRuler(model.getTimePieceList(), CameraPanelModelImpl.playTimeInfo.getPlayTime()*1000l);
        } else {
            view.hidePlaybackUI(R.string.ipc_status_stream_failed,-1);
        }
    }

    public final void handlePlaybackResult(Message msg) {
        if (msg.arg1 == 0) {
            view.togglevideoLoading(1, "");
            view.showPlaybackUI();
            view.updatePlayUIStatus(true);
        } else {
            view.hidePlaybackUI(R.string.ipc_status_stream_failed,-1);
        }
    }

    public final void handlePlaybackOver(Message msg) {
        // Nonzero arg1 is ignored; on 0, an active recording is stopped before the end-of-video UI
        // appears.
        if (msg.arg1 == 0) {
            if (model.isRecording()) {
                model.stopVideoRecord();
            }
            view.showPlaybackOverUI(R.string.ipc_video_end);
        }
    }

    public final void prepareAndStartPlayer() {
        // initPlayer must come before startPlayer.
        model.initPlayer();
        model.startPlayer();
    }

    public boolean isSupportPTZ() {
        return model.isSupportPTZ();
    }

    public void onConfigurationChanged(final Configuration newConfig) {
        // The orientation change is applied on the handler's thread, which also keeps it ordered
        // with pending 9012 messages.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                boolean isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
                view.screenViewShift(isPortrait);
                landscape = !isPortrait;
                if (landscape) {
                    // Going landscape schedules the toolbar hide after three seconds; going
                    // portrait removes any pending hide so the toolbar stays.
                    mHandler.sendEmptyMessageDelayed(9012, 3000);
                } else {
                    cancelHideControls();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The model is torn down before the base presenter.
        model.onDestroy();
        super.onDestroy();
    }

    public void onPause() {
        // Teardown order: stop recording, apply setMuteValue only while isMuting is false, stop
        // talk, stop live play, stop playback when its state is nonzero, and disconnect last,
        // after every stream is stopped.
        model.onPause();
        if (model.isRecording()) {
            model.stopVideoRecord();
        }
        if (!model.isMuting()) {
            model.setMuteValue(playMode());
        }
        if (model.isTalking()) {
            model.stopTalk();
        }
        if (model.isPlaying()) {
            model.stopPlay();
        }
        if (model.playbackState() != 0) {
            model.stopPlayback();
        }
        disconnect();
    }

    public void onResume() {
        model.onResume();
        // Offline devices get only noDeviceOnline; nothing is connected.
        if (model.inOnline()) {
            if (playMode() == ICameraP2P.PLAYMODE.LIVE) {
                if (model.isConnect()) {
                    // Already connected in live mode: play restarts at once; otherwise connect and
                    // let handleConnect start play.
                    startPlay();
                } else {
                    view.togglevideoLoading(0, context.getResources().getString(R.string.ipc_errmsg_stream_connect));
                    model.connect();
                }
            } else {
                if (model.isConnect()) {
                    int sdCardState = model.stateSDCard();
                    // The SD card state goes to hidePlaybackUI as its second argument; only state
                    // 1 restarts playback of the current day.
                    view.hidePlaybackUI(-1,sdCardState);
                    // state 1: the SD card is available
                    if (1 == sdCardState) {
                        view.togglevideoLoading(0, context.getResources().getString(R.string.ipc_status_stream));
                        model.setCurrentPlaybackDay(model.getCurrentPlaybackDay());
                    }
                } else {
                    // In playback mode a lost connection shows the connect-fail message and no
                    // reconnect is attempted here.
                    view.hidePlaybackUI(R.string.ipc_errmsg_stream_connectfail,-1);
                }
            }
        } else {
            view.noDeviceOnline();
        }
    }

    public final void handleSelectDay(Message msg) {
        // Marks the day on the calendar, then plays the first time piece of that day's list.
        view.setSelectDay(model.getCurrentPlaybackDay());
        List<TimePieceBean> timePieceBeans = model.getTimePieceList();
        model.startPlayback(timePieceBeans.get(0));
    }

    public final void handleNoPlaybackRecords(Message msg) {
        // Playback stops before the no-records message is shown.
        model.stopPlayback();
        view.hidePlaybackUI(R.string.ipc_playback_no_records_today,-1);
    }

    public void queryMonthData(int year, int month) {
        // The month is passed on as given; case 2035 later redraws the calendar from
        // getBackDataCache.
        model.backDataInitInquiryByMonth(year, month);
    }

    public void queryMonthDataWithFlag(int year, int month, boolean changePalyback) {
        // Sends the same month request as queryMonthData.
        model.backDataInitInquiryByMonth(year, month);
    }


    public void setPlaybackDate(int selectYear, int selectMonth, int selectDay) {
        view.togglevideoLoading(0, context.getResources().getString(R.string.ipc_status_stream));
        // Because selectYear is an int added to a String, + becomes string concatenation: year,
        // then month, then day with no separators.
        String day = selectYear + DateFormatter2.twoDigits(selectMonth) + DateFormatter2.twoDigits(selectDay);
        model.setCurrentPlaybackDay(day);
        view.updateTitle(CalendarUtils.parseDay(model.getCurrentPlaybackDay()));
    }

    public void shiftToNextDay() {
        // While recording, only a confirm dialog is shown; confirming stops the recording but
        // leaves the day unchanged, so the user must press again to move.
        if (model.isRecording()) {
            DialogUtil.createConfirmDialog(context, context.getString(R.string.point_out),
                    context.getString(R.string.pps_video_shift_tip),
                    context.getString(R.string.Confirm),
                    context.getString(R.string.cancel),
                    "", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface bgDialog, int which) {
                            // The click is reported to the tracker agent before the button is
                            // checked.
                            ViewTrackerAgent.onClick(bgDialog, which);
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                model.stopVideoRecord();
                            }
                        }
                    }).show();
        } else {
            String nextDay = CalendarUtils.nextDay(model.getCurrentPlaybackDay());
            // A null next day shows the over-date toast and leaves the current day in place.
            if (nextDay != null) {
                model.setCurrentPlaybackDay(nextDay);
                int[] date = CalendarUtils.getCurrentDateArray(nextDay);
                // The date array is read as indexes 0, 1 and 2 and passed on to the calendar in
                // that order.
                view.setCalanderManageDate(date[0], date[1], date[2]);
                view.updateTitle(CalendarUtils.parseDay(model.getCurrentPlaybackDay()));
            } else {
                view.showToast(R.string.ipc_errmsg_overdate);
            }
        }
    }

    public final void handleMute(Message msg) {
        if (msg.arg1 == 0) {
            // On arg1 0, msg.obj holds the Integer mute value; the second argument tells the view
            // whether live mode is active.
            int value = (int) msg.obj;
            if (playMode() == ICameraP2P.PLAYMODE.LIVE) {
                view.muteView(value, true);
            } else {
                view.muteView(value, false);
            }
        } else {
            view.showToast(R.string.fail);
        }
    }

    public final void handleMsgSnapShot(Message msg) {
        view.hideLoading();
        if (msg.arg1 == 0) {
            view.showToast(R.string.success);
        } else {
            view.showToast(R.string.fail);
        }
    }

    public final void handleHumidity(Message msg) {
        // Humidity updates are dropped while recording.
        if (model.isRecording()) {
            return;
        }
        // handleMessage never passes null, so this branch serves only direct callers.
        if (msg == null) {
            view.updateHumiditySignal(null);
        } else {
            Result result = (Result) msg.obj;
            String humidity = null;
            // A reading of exactly "0%" shows "--" for both humidity and temperature.
            if ("0%".equals(String.valueOf(result.getObj()))) {
                humidity = "--";
                view.updateTemperatureSignal("--");
            } else {
                humidity = String.valueOf(result.getObj());
            }
            view.updateHumiditySignal(humidity);
        }
    }

    public final void handleTemperature(Message msg) {
        // Temperature updates are dropped while recording.
        if (model.isRecording()) {
            return;
        }
        if (msg == null) {
            view.updateTemperatureSignal(null);
        } else {
            Result result = (Result) msg.obj;
            // The raw value, turned into a string, is converted to the display unit with the
            // context.
            String convertValue = Constants.translateTemperatureUnit(context, String.valueOf(result.getObj()));
            view.updateTemperatureSignal(convertValue);
        }
    }

    public boolean checkChimeAndGoto() {
        if (model.inOnline()) {
            if (model.isChimeSupported()) {
                // getChimeStatus is cast to String and parsed as an int; a non-numeric value
                // throws NumberFormatException. Only status 0 opens the chime screen and returns
                // true.
                int status = Integer.parseInt((String) model.getChimeStatus());
                if (status == 0) {
                    view.gotoCameraChimeActivity();
                    return true;
                }
            }
        }
        // Offline, unsupported and nonzero status all return false.
        return false;
    }

    public void stopRecording() {
        model.stopVideoRecord();
    }

    public void shiftToPreviousDay() {
        if (model.isRecording()) {
            DialogUtil.createConfirmDialog(context, context.getString(R.string.point_out),
                    context.getString(R.string.pps_video_shift_tip),
                    context.getString(R.string.Confirm),
                    context.getString(R.string.cancel),
                    "", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface bgDialog, int which) {
                            ViewTrackerAgent.onClick(bgDialog, which);
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                model.stopVideoRecord();
                            }
                        }
                    }).show();
        } else {
            String preDay = CalendarUtils.preDay(model.getCurrentPlaybackDay());
            // An empty or null previous day leaves the day unchanged, but the title below is still
            // refreshed.
            if (!TextUtils.isEmpty(preDay)) {
                model.setCurrentPlaybackDay(preDay);
                int[] date = CalendarUtils.getCurrentDateArray(preDay);
                view.setCalanderManageDate(date[0], date[1], date[2]);
            }
            view.updateTitle(CalendarUtils.parseDay(model.getCurrentPlaybackDay()));
        }
    }

    public ICameraP2P.PLAYMODE playMode() {
        // The mode lives in the model, so each branch that checks it reads it fresh.
        return model.mode();
    }

    public void startPlay() {
        model.startPlay();
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void scheduleHideControls() {
        // Hides after one second, and only in landscape; each call queues its own 9012 message.
        if (landscape) {
            mHandler.sendEmptyMessageDelayed(9012, 1000);
        }
    }

    public void cancelHideControls() {
        mHandler.removeMessages(9012);
    }

    public void setMuteValue() {
        // In call mode 1, talk is stopped first when audio is muted while talking; the mute value
        // is then applied in every case.
        if (model.callMode() == 1) {
            if (model.isMuting() && model.isTalking()) {
                model.stopTalk();
            }
        }
        model.setMuteValue(playMode());
    }

    public void setVideoClarity() {
        model.switchClarity();
    }

    public void talkBackClick() {
        // Toggles talkback: stop when talking, otherwise start only with record permission, else
        // show the not-recording toast.
        if (model.isTalking()) {
            model.stopTalk();
        } else if (RecordPermissionChecker.hasRecordPermission()) {
            model.startTalk();
            // In call mode 1, starting talk also applies setMuteValue while isMuting is false.
            if (model.callMode() == 1 && !model.isMuting()) {
                model.setMuteValue(playMode());
            }
        } else {
            ToastUtil2.showShortToast(context, R.string.pps_not_recording);
        }
    }


    public final void updateSDFormatCallback(Message msg) {
        if (msg.arg1 == 0) {
            // msg.obj is turned into a string and parsed; a value that is not an int throws
            // NumberFormatException.
            int sd_percent = Integer.parseInt(String.valueOf(msg.obj));
            // 0 to 99 polls again after one second, so 45 re-polls; 100 or more, or a negative
            // value, shows the success toast and stops polling.
            if (sd_percent >= 0 && sd_percent < 100) {
                mHandler.sendEmptyMessageDelayed(1025, 1000);
            } else {
                ToastUtil2.showShortToast(context, R.string.pps_format_succeed);
            }
        } else {
            // A failed progress read retries after three seconds instead of one.
            mHandler.sendEmptyMessageDelayed(1025, 3000);
        }
    }


    public final void updateWifiSignalCallback(Message msg) {
        // A null message or null payload clears the signal; a result whose obj is null leaves the
        // view unchanged.
        if (msg != null && msg.obj != null) {
            Result result = (Result) msg.obj;
            if (result.getObj() != null) {
                view.updateWifiSignal(String.valueOf(result.getObj()));
            }
        } else {
            view.updateWifiSignal(null);
        }
    }

    public final void versionCheckSuccCallback(Message msg) {
        Result result = (Result) msg.obj;
        UpgradeInfoBean bean = (UpgradeInfoBean) result.obj;
        if (bean != null) {
            // Only upgrade status 1 is passed to the view; any other status, or a null bean, is
            // dropped.
            if (bean.getUpgradeStatus() == 1) {
                view.versionCheckSuccCallback(bean.getVersion(), bean);
            }
        }
    }

    public final void handleupdateDeviceName() {
        // Only live mode shows the device name; in playback mode the title stays the date.
        if (playMode() == ICameraP2P.PLAYMODE.LIVE) {
            view.updateTitle(getDeviceName());
        }
    }

    public void controlPtz(PTZDirection direct) {
        // Three gates apply: live mode, no movement already in progress, and PTZ support; any
        // other direction value is ignored by the switch.
        if (ICameraP2P.PLAYMODE.LIVE == playMode()) {
            if (!model.isPtzMoving()) {
                if (model.isSupportPTZ()) {
                    switch (direct) {
                        case LEFT:
                            model.controlPtz(PTZDirection.LEFT);
                            break;
                        case RIGHT:
                            model.controlPtz(PTZDirection.RIGHT);
                            break;
                        case UP:
                            model.controlPtz(PTZDirection.UP);
                            break;
                        case DOWN:
                            model.controlPtz(PTZDirection.DOWN);
                            break;
                    }
                }
            }
        }

    }

    public void videoViewClick() {
        // Only in landscape and not while recording: toggles the toolbar and restarts the
        // three-second hide by removing any pending 9012 first.
        if (landscape && !model.isRecording()) {
            view.screenToolBarShow(!view.isScreenOperatorVisible());
            mHandler.removeMessages(9012);
            mHandler.sendEmptyMessageDelayed(9012,3000);
        }
    }
}
