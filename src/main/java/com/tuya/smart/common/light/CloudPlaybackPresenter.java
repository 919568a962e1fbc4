/*
 * Presents cloud-storage video playback for one device. It passes user actions such as day and
 * time-piece selection, play and pause, snapshot, recording, download and delete to an
 * ICameraCloudModel, and turns Message results back into ICameraCloudView updates. The constructor
 * builds a CloudPlaybackModel around the device id and the presenter's mHandler. handleMessage
 * sends each Message by its what code to a handle method, and most of these take arg1 == 0 as the
 * success branch and obj as the payload. On the day path, handleCloudStatus asks the model to load
 * cloud days, and handleDayList then picks a day and hands it to loadDay.
 */
package com.tuya.smart.common.light;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Message;

import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.camera.base.callback.RecordCallback;
import com.tuya.smart.camera.base.utils.CameraUIThemeUtils;
import com.tuya.smart.camera.base.utils.UrlRouterUtils;
import com.tuya.smart.camera.middleware.cloud.bean.CloudDayBean;
import com.tuya.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.tuya.smart.camera.middleware.cloud.bean.TimeRangeBean;
import com.tuya.smart.ipc.camera.ui.R;
import com.tuya.smart.ipc.cloud.panel.model.ICameraCloudModel;
import com.tuya.smart.ipc.cloud.panel.view.ICameraCloudView;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

import java.util.List;

public class CloudPlaybackPresenter extends BasePresenter {
    /**
     * Model that receives every playback, recording, download and delete request; onDestroy
     * releases it.
     */
    public ICameraCloudModel cameraModel;
    public ICameraCloudView cameraView;

    /**
     * Last cloud status accepted by handleCloudStatus, 10010 or 10011; it keeps its default of 0
     * until then. handleDelete reuses it to reload the day list after a successful delete.
     */
    public int cloudStatusCode;

    /**
     * Kept so that onPause can dismiss the download confirmation if it is still open.
     */
    public Dialog downloadDialog;
    /**
     * Kept so that onPause can dismiss the delete confirmation if it is still open.
     */
    public Dialog deleteDialog;

    public Context appContext;
    public String deviceId;

    /**
     * When set, handleStreamResult applies the mute value once a stream starts and then clears
     * this flag, so it applies only once.
     */
    public boolean pendingMute = false;
    /**
     * Starts true and is rewritten by onConfigurationChanged; videoViewClick reads it to toggle
     * the toolbar only in landscape.
     */
    public boolean portrait = true;

    /**
     * The same context serves as both the presenter context and appContext; appContext is used for
     * string lookups, dialogs and permission checks.
     */
    public CloudPlaybackPresenter(Context context, String devId, ICameraCloudView cameraView) {
        super(context);
        this.cameraView = cameraView;
        this.appContext = context;
        this.deviceId = devId;
        cameraModel = new CloudPlaybackModel(context, devId, mHandler);
    }

    public boolean isPortrait() {
        return portrait;
    }

    public void onConfigurationChanged(Configuration configuration) {
        // Any orientation other than ORIENTATION_PORTRAIT, including an undefined one, counts as
        // not portrait.
        portrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
        cameraView.screenViewConfigurationChanged(portrait);
    }

    @Override
    public void onDestroy() {
        // After releasing the model, all pending messages and callbacks are removed. This keeps
        // delayed messages such as 7105 or 2096 from reaching the view after destroy.
        super.onDestroy();
        cameraModel.release();
        cameraModel.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Order matters: the model pauses first and any recording stops, then both confirmation
     * dialogs close. An active download is cancelled; otherwise the time-bar selection and
     * progress are hidden directly.
     */
    public void onPause() {
        cameraModel.onPause();
        if (cameraModel.isRecording()) {
            cameraModel.stopRecording();
        }
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        if (cameraModel.isDownloading()) {
            cancelDownload();
        } else {
            cameraView.showTimeBarSelectView(false, false);
            cameraView.dismissProgress();
        }
    }

    public void onResume() {
        cameraModel.onResume();
        // Restarts play only when nothing is playing, a time piece is set and the play state is
        // not 5; otherwise resume leaves playback as it is.
        if (!cameraModel.isPlaying()) {
            if (null != cameraModel.getTimePiece() && 5 != cameraModel.getPlayState()) {
                cameraModel.startPlay();
            }
        }
    }

    public void stopStream() {
        cameraModel.stopStream();
    }

    public void cancelDownload() {
        cameraModel.cancelDownload();
    }

    /**
     * If a recording is running, asks before shifting the video. Confirm stops the recording and
     * reports onStop; cancel clears the time view piece data and reports onContinue. With no
     * recording running, onStop is reported at once.
     */
    public void checkRecordingAction(RecordCallback callback) {
        if (cameraModel.isRecording()) {
            // A one-element array lets the anonymous listeners set a flag that the dismiss
            // listener below can read.
            final boolean[] answered = {false};
            Dialog dialog = FamilyDialogUtils.showConfirmAndCancelDialog(appContext,
                                                      appContext.getString(R.string.point_out),
                                                      appContext.getString(R.string.pps_video_shift_tip),
                                                      appContext.getString(R.string.Confirm),
                                                      appContext.getString(R.string.cancel), new BooleanConfirmAndCancelListener() {
                        @Override
                        public boolean onCancel(Object dialog) {
                            answered[0] = true;
                            cameraView.clearTimeViewPieceData();
                            callback.onContinue();
                            return true;
                        }

                        @Override
                        public boolean onConfirm(Object dialog) {
                            answered[0] = true;
                            cameraModel.stopRecording();
                            callback.onStop();
                            return true;
                        }
                    });
            // This listener reports onContinue only when the dialog is dismissed without either
            // button handler having run.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!answered[0]) {
                        callback.onContinue();
                    }
                }
            });
            dialog.show();
        } else {
            callback.onStop();
        }
    }

    public long getCurrentTime() {
        return cameraModel.getCurrentTime();
    }

    public final void resetTimeline() {
        cameraModel.resetTimeline();
    }

    /**
     * Same check as onResume: start only when not playing, a time piece exists and the play state
     * is not 5.
     */
    public void startPlaybackIfReady() {
        if (!cameraModel.isPlaying()) {
            if (null != cameraModel.getTimePiece() && 5 != cameraModel.getPlayState()) {
                cameraModel.startPlay();
            }
        }
    }

    /**
     * Queues message 7105 after 6000 ms; handleMessage answers it with disMissCloudTip.
     */
    public void dismissDelayedExpiredCloudTip() {
        mHandler.sendEmptyMessageDelayed(7105, 6 * 1000L);
    }

    /**
     * Cancels a pending 2096 queued by dismissPhotoDelayed, so the photo view is not closed
     * automatically.
     */
    public void dismissPhotoHandle() {
        mHandler.removeMessages(2096);
    }

    /**
     * Asks for confirmation before downloading the given range. Confirm starts the download only
     * when PermissionHelper.checkPermission grants write-storage access. If access is not granted,
     * this method does nothing more.
     */
    public void downloadSelect(long startTime, long endTime) {
        downloadDialog = FamilyDialogUtils.showConfirmAndCancelDialog(appContext, appContext.getString(R.string.ipc_cloud_download_start),
                                                   appContext.getString(R.string.ipc_cloud_download_start_body), appContext.getString(R.string.Confirm)
                , appContext.getString(R.string.cancel), new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onCancel(Object dialog) {
                        cameraView.showTimeBarSelectView(false);
                        return true;
                    }

                    @Override
                    public boolean onConfirm(Object dialog) {
                        if (PermissionHelper.checkPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                     10, R.string.pps_open_storage)) {
                            // Progress is reset to 0 before the model starts, so the view does not
                            // show a value from an earlier download.
                            cameraView.showDownloadProgress(0);
                            cameraModel.startDownload(startTime, endTime);

                        }
                        return true;
                    }
                });
        downloadDialog.show();
    }


    /**
     * In play state 3 the existing session is resumed with setPlaying(true); in every other state
     * a new play is started.
     */
    public void togglePlayback() {
        if (cameraModel.getPlayState() == 3) {
            cameraModel.setPlaying(true);
        } else {
            cameraModel.startPlay();
        }
    }

    public List<TimeRangeBean> getTimeRanges() {
        return cameraModel.getTimeRanges();
    }

    public boolean isRecordingActive() {
        // The null check lets this be called before the model exists or after the presenter is
        // torn down.
        return cameraModel != null && cameraModel.isRecording();
    }

    public void setMuteValue() {
        cameraModel.setMuteValue();
    }

    public void showFullScreen() {
        // Flips the toolbar visibility without checking orientation or recording, unlike
        // videoViewClick.
        cameraView.screenToolBarShow(!cameraView.isScreenOperatorVisible());
    }

    /**
     * Snapshots only when storage permission is granted; the saved path comes back through message
     * 2017 to handleMsgSnapShot.
     */
    public void snapshotClick() {
        if (PermissionHelper.checkPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, 10, R.string.pps_open_storage)) {
            cameraModel.snapshot();
            cameraView.startSnapshot();
        }
    }

    /**
     * Toggles recording under the same storage-permission check as snapshotClick; results arrive
     * as 2019, 2018 or 2020.
     */
    public void handleRecordClick() {
        if (PermissionHelper.checkPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, 10, R.string.pps_open_storage)) {
            if (cameraModel.isRecording()) {
                cameraModel.stopRecording();
            } else {
                cameraModel.startRecording();
            }
        }
    }

    public int getPlayState() {
        return cameraModel.getPlayState();
    }

    public String getCurrentDateString() {
        return cameraModel.getCurrentDateString();
    }

    public void seekTo(int position) {
        cameraModel.seekTo(position);
    }

    public void videoViewClick() {
        // Only in landscape, and only while not recording, does a tap on the video toggle the
        // toolbar.
        if (!portrait) {
            if (!cameraModel.isRecording()) {
                cameraView.screenToolBarShow(!cameraView.isScreenOperatorVisible());
            }
        }
    }

    /**
     * Shows loading and disables controls before asking the model to play the range;
     * handleStreamResult re-enables the controls on success.
     */
    public void playTimeRange(TimeRangeBean bean) {
        cameraView.showVideoLoading(1, R.string.ipc_status_stream);
        cameraView.allControllerBtnEnableState(false);
        cameraModel.playCloudVideo(bean.getStartTime(), bean.getEndTime(), true);

    }


    /**
     * msg.obj must hold an Integer status. Selection defaults to the last day in the list and
     * moves to the day matching the model's current time when that time is positive. For example,
     * with three days and no match, index 2 is selected.
     */
    public final void handleDayList(Message msg) {
        int status = (int) msg.obj;
        cameraView.showNoCloudDataView(status);
        List<CloudDayBean> cloudDayBeanList = getCloudDays();
        if (cloudDayBeanList != null && cloudDayBeanList.size() > 0) {
            int selectedIndex = cloudDayBeanList.size() - 1;
            long nowDate = cameraModel.getCurrentTime();
            if (nowDate > 0) {

                // The current time is scaled by 1000 before formatting, and the formatter also
                // gets a value from CloudDayIdHelper.forDevice. The result is a yyyy-MM-dd string
                // compared with each day's upload day.
                String day = DateFormatter2.format(nowDate * 1000, "yyyy-MM-dd", CloudDayIdHelper.forDevice(appContext, deviceId));
                for (int i = 0; i < cloudDayBeanList.size(); i++) {
                    if (cloudDayBeanList.get(i).getUploadDay().equals(day)) {
                        selectedIndex = i;
                        break;
                    }
                }
            }

            // The day is set on the model before the view refreshes, so updateDayListView and
            // setSelectDayView see the new selection. The timeline is reset before loadDay starts
            // loading the day.
            cameraModel.setCurrentDay(cloudDayBeanList.get(selectedIndex));

            cameraView.updateDayListView();
            cameraView.setSelectDayView(selectedIndex);
            resetTimeline();
            loadDay(cloudDayBeanList.get(selectedIndex));
        }
    }

    public final void handleStreamResult(Message msg) {
        // arg1 == 0 means the stream started: loading ends, video resumes and controls are
        // enabled. Any other value pauses the video and disables the controls.
        if (msg.arg1 == 0) {
            cameraView.showVideoLoading(2, R.string.ipc_status_stream);
            cameraView.videoOnResume();
            cameraView.allControllerBtnEnableState(true);
            if (pendingMute) {
                setMuteValue();
                pendingMute = false;
            }
        } else {
            cameraView.videoOnPause();
            cameraView.showVideoLoading(3, R.string.ipc_status_stream_failed);
            cameraView.allControllerBtnEnableState(false);
        }
    }

    /**
     * Only a successful pause (arg1 == 0) updates the view; a failed pause leaves it unchanged.
     */
    public final void handleVideoPause(Message msg) {
        if (msg.arg1 == 0) {
            cameraView.videoOnPause();
        }
    }

    public final void handleVideoResume(Message msg) {
        cameraView.videoOnResume();
        cameraModel.setResumeMute();
    }

    /**
     * After success or failure, any running recording is stopped so it does not outlive the video.
     */
    public final void handleVideoEnd(Message msg) {
        if (msg.arg1 == 0) {
            cameraView.errorCameraCloudLiveUI(R.string.ipc_video_end);
        } else {
            cameraView.showVideoLoading(3, R.string.ipc_status_cloudstorage_stream_failed);
            cameraView.allControllerBtnEnableState(false);
        }
        if (cameraModel.isRecording()) {
            cameraModel.stopRecording();
        }
    }

    public final void handleCloudVideoInfo(Message msg) {
        if (msg.arg1 == 0) {
            // msg.obj is parsed to a long and scaled by 1000, the same scaling the other
            // updateTimerRulerCurrentTime calls use.
            long timestamp = LongParser.parse(msg.obj);
            cameraView.updateTimerRulerCurrentTime(timestamp * 1000);
        } else {
            cameraView.showVideoLoading(3, R.string.ipc_status_cloudstorage_stream_failed);
            cameraView.allControllerBtnEnableState(false);
        }
    }

    public List<CloudDayBean> getCloudDays() {
        return cameraModel.getCloudDays();
    }

    public void stopRecordingIfActive() {
        if (cameraModel.isRecording()) {
            cameraModel.stopRecording();
        }
    }

    public final void dismissPhotoView() {
        cameraView.dismissPhoto();
    }

    /**
     * Only statuses 10010 and 10011 are remembered and lead to loading cloud days; every other
     * status goes straight to the no-data view.
     */
    public final void handleCloudStatus(Message msg) {
        int status = (int) msg.obj;
        if (status == 10010 || status == 10011) {
            cloudStatusCode = status;
            cameraModel.loadCloudDays(status);
        } else {
            cameraView.showNoCloudDataView(status);
        }
    }

    /**
     * The long current time is cast to int. If it is outside the current day, -1 is passed
     * instead, along with -1 as the end.
     */
    public final void refreshTimeSeek() {
        int nowTime = (int) cameraModel.getCurrentTime();
        if (!isTimeInCurrentDay(nowTime)) {
            nowTime = -1;
        }
        cameraModel.playCloudVideo(nowTime, -1, false);
    }

    /**
     * On success, a null obj is ignored and an Integer obj is passed to muteView; on failure a
     * toast is shown.
     */
    public final void handleMute(Message msg) {
        if (msg.arg1 == 0) {
            if (msg.obj != null) {
                int status = (int) msg.obj;
                cameraView.muteView(status);
            }
        } else {
            cameraView.showToast(R.string.fail, 1);
        }
    }

    public final void handleMsgSnapShot(Message msg) {
        if (msg.arg1 == 0) {
            String filePath = (String) msg.obj;
            cameraView.showPhoto(filePath, appContext.getResources().getString(R.string.ipc_screenshot_saved_tips_android));
        } else {
            cameraView.showToast(R.string.fail, 1);
        }
    }

    /**
     * The record refresh stops in every case. The other controller buttons are re-enabled only in
     * play state 3. On success, obj is the saved file path shown in the photo view.
     */
    public final void handleRecordOver(Message msg) {
        cameraView.stopRecordRefresh();
        if (cameraModel.getPlayState() == 3) {
            cameraView.otherControllerBtnEableState(true);
        }
        if (msg.arg1 == 0) {
            String path = (String) msg.obj;
            cameraView.startVideoSnapshot();
            cameraView.showPhoto(path, appContext.getResources().getString(R.string.ipc_video_saved_tips_android));
        } else {
            cameraView.showToast(R.string.ipc_errmsg_record_failed, 1);
        }
    }

    /**
     * While recording, the other controller buttons are disabled; handleRecordOver and
     * handleRecordFail re-enable them.
     */
    public final void handleRecordBegin() {
        cameraView.startRecordRefresh();
        cameraView.otherControllerBtnEableState(false);
    }

    public final void handleRecordFail() {
        cameraView.stopRecordRefresh();
        cameraView.showToast(R.string.fail, 1);
        cameraView.otherControllerBtnEableState(true);
    }

    /**
     * On success, local data is cleared, the selection bar is hidden and the day list is reloaded
     * using cloudStatusCode. On failure, obj is taken as the message text. A single-button result
     * dialog is shown either way.
     */
    public final void handleDelete(Message msg) {
        cameraView.dismissProgress();
        String title;
        String content;
        if (msg.arg1 == 0) {
            cameraModel.clearData();
            cameraView.showTimeBarSelectView(false, false);
            cameraModel.loadCloudDays(cloudStatusCode);
            title = appContext.getString(R.string.ipc_cloud_delete_success);
            content = appContext.getString(R.string.ipc_cloud_delete_complete_message);
        } else {
            title = appContext.getString(R.string.ipc_cloud_delete_failure);
            content = (String) msg.obj;
        }
        FamilyDialogUtils.showConfirmDialog(appContext,
                                  title, content,
                                  appContext.getString(R.string.ipc_confirm_sure), null);
    }

    /**
     * For an error, obj must hold an Integer code: -20002 selects the not-found message and any
     * other code selects the network message.
     */
    public final void handleDownload(Message msg) {
        if (msg.arg1 == 0) {
            cameraView.showDownloadStart();
        } else {
            int errorCode = (int) msg.obj;
            String title = appContext.getString(R.string.ipc_cloud_download_failed);
            String errorMsg;
            if (errorCode == -20002) {
                errorMsg = appContext.getString(R.string.ipc_errmsg_cdf_cant_found_video);
            } else {
                errorMsg = appContext.getString(R.string.ipc_errmsg_cdf_network);
            }
            FamilyDialogUtils.showConfirmDialog(appContext, title, errorMsg, appContext.getString(R.string.ipc_confirm_sure), null);


        }
    }

    public final void handleDownloadProgress(Message msg) {
        int pro = (int) msg.obj;
        cameraView.showDownloadProgress(pro);
    }

    /**
     * Progress is dismissed first. Success offers to open the local video and photo list for this
     * device; failure maps the code the same way handleDownload does.
     */
    public final void handleDownloadFinished(Message msg) {
        cameraView.dismissProgress();
        if (msg.arg1 == 0) {
            FamilyDialogUtils.showConfirmAndCancelDialog(appContext,
                                      appContext.getString(R.string.ipc_cloud_download_complete), appContext.getString(R.string.ipc_cloud_download_complete_body),
                                      appContext.getString(R.string.ipc_cloud_download_check_now), appContext.getString(R.string.cancel), new BooleanConfirmAndCancelListener() {

                        @Override
                        public boolean onConfirm(Object dialog) {
                            UrlRouterUtils.gotoLocalVideoPhoto(appContext, deviceId, CameraUIThemeUtils.getCurrentThemeId());
                            return true;
                        }

                        @Override
                        public boolean onCancel(Object dialog) {
                            return true;
                        }
                    }).show();
            cameraView.showTimeBarSelectView(false);
        } else {
            int errorCode = (int) msg.obj;
            String title = appContext.getString(R.string.ipc_cloud_download_failed);
            String errorMsg;
            if (errorCode == -20002) {
                errorMsg = appContext.getString(R.string.ipc_errmsg_cdf_cant_found_video);
            } else {
                errorMsg = appContext.getString(R.string.ipc_errmsg_cdf_network);
            }
            FamilyDialogUtils.showConfirmDialog(appContext, title, errorMsg, appContext.getString(R.string.ipc_confirm_sure), null);

        }
    }

    /**
     * A successful result with a null bean shows the no-data state and draws the ruler at time 0.
     * A non-null bean places the ruler at its start time in milliseconds.
     */
    public final void handleTimePieceInfo(Message msg) {
        if (msg.arg1 == 0) {
            TimePieceBean bean = (TimePieceBean) msg.obj;
            if (bean == null) {
                cameraView.showVideoLoading(4, R.string.ipc_cloudstorage_no_data);
                cameraView.allControllerBtnEnableState(false);
                cameraView.updateTimerRuler(cameraModel.getTimePieces(), 0L);
                return;
            }
            cameraView.updateTimerRuler(cameraModel.getTimePieces(), bean.getStartTimeInMillisecond());
        } else {
            cameraView.showVideoLoading(3, R.string.ipc_status_stream_failed);
            cameraView.allControllerBtnEnableState(false);
        }
    }

    public final void handleTimeBarHide(Message msg) {
        cameraView.showTimeBarSelectView(false);
        cameraView.dismissProgress();
    }

    /**
     * Three cases: 0 fills the range list for the current date, 1 shows the stream-failed state,
     * and any other value shows the empty-range view.
     */
    public final void handleTimeRange(Message msg) {
        if (msg.arg1 == 0) {
            cameraView.updateTimeRangeListView(cameraModel.getTimeRanges(), getCurrentDateString());
        } else if (1 == msg.arg1) {
            cameraView.showVideoLoading(3, R.string.ipc_status_stream_failed);
            cameraView.allControllerBtnEnableState(false);
        } else {
            cameraView.showTimeRangNull();
            cameraView.allControllerBtnEnableState(false);
        }
    }


    /**
     * Queues message 2096 after time milliseconds; handleMessage answers it by dismissing the
     * photo view.
     */
    public void dismissPhotoDelayed(int time) {
        mHandler.sendEmptyMessageDelayed(2096, time);
    }

    /**
     * Only asks the model for the cloud-storage URL; handleGotoHybrid, reached through message
     * 2092, opens it.
     */
    public void gotoHybridCloudActivity() {
        cameraModel.getCloudStorageUrl();
    }


    /**
     * On success, obj is the URL and is opened with UrlRouter; otherwise a no-network toast is
     * shown.
     */
    public final void handleGotoHybrid(Message msg) {
        if (msg.arg1 == 0) {
            String url = (String) msg.obj;
            UrlRouter.open(HomeSdkProvider.get(), url);
        } else {
            ToastUtil3.showShortToast(appContext, appContext.getString(R.string.voice_nonetwork));
        }
    }

    /**
     * Unknown codes fall through the switch. Every message, handled or not, is then passed to the
     * superclass and its return value is returned.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2024:
                handleMute(msg);
                break;
            case 2072:
                handleDayList(msg);
                break;
            case 2075:
                refreshTimeSeek();
                break;
            case 2076:
                handleStreamResult(msg);
                break;
            case 2077:
                handleVideoPause(msg);
                break;
            case 2078:
                handleVideoResume(msg);
                break;
            case 2079:
                handleVideoEnd(msg);
                break;
            case 2080:
                handleCloudVideoInfo(msg);
                break;
            case 2096:
                dismissPhotoView();
                break;
            case 2020:
                handleRecordOver(msg);
                break;
            case 2019:
                handleRecordBegin();
                break;
            case 2018:
                handleRecordFail();
                break;
            case 2017:
                handleMsgSnapShot(msg);
                break;
            case 2210:
                handleDelete(msg);
                break;
            case 2200: {
                handleDownload(msg);
                break;
            }
            case 2201: {
                handleDownloadProgress(msg);
                break;
            }
            case 2202: {
                handleDownloadFinished(msg);
                break;
            }
            case 2203:
                handleTimeBarHide(msg);
                break;

            case 2074:
                handleTimePieceInfo(msg);
                break;

            case 2073:
                handleTimeRange(msg);
                break;
            case 7105:
                cameraView.disMissCloudTip();
                break;
            case 2100:
                handleCloudStatus(msg);
                break;
            case 2092:
                handleGotoHybrid(msg);
                break;
        }
        return super.handleMessage(msg);
    }

    public void generateMonitor(Object url) {
        cameraModel.generateMonitor(url);
    }

    public int getSdkProvider() {
        return cameraModel.getSdkProvider();
    }

    /**
     * Both bounds are inclusive, and with no current day the result is false. For example, with a
     * day running from 1000 to 87400, both 1000 and 87400 are accepted and 87401 is not.
     */
    public final boolean isTimeInCurrentDay(int time) {
        CloudDayBean dayBean = cameraModel.getCurrentDay();
        boolean timeInCurrentDay = false;
        if (dayBean != null) {
            if (time >= dayBean.getCurrentStartDayTime()
                && time <= dayBean.getCurrentDayEndTime()) {
                timeInCurrentDay = true;
            }
        }
        return timeInCurrentDay;
    }

    /**
     * With no piece, plays from the current time if it is positive and inside the current day,
     * otherwise reloads the whole day. With a piece, a play time of 0 means start time is used,
     * for example start 500 with playTime 0 plays from 500. A position outside the day only clears
     * the piece and redraws the ruler.
     */
    public void selectTimePiece(TimePieceBean pieceBean) {
        if (pieceBean == null) {
            cameraView.showVideoLoading(1, R.string.ipc_status_stream);
            cameraView.allControllerBtnEnableState(false);
            int pos = (int) cameraModel.getCurrentTime();
            if (pos > 0 && isTimeInCurrentDay(pos)) {
                cameraModel.playCloudVideo(pos, 0, false);
            } else {
                loadDay(cameraModel.getCurrentDay());
            }
        } else {
            int pos;
            if (pieceBean.getPlayTime() == 0) {
                pos = pieceBean.getStartTime();
            } else {
                pos = pieceBean.getPlayTime();
            }
            if (isTimeInCurrentDay(pos)) {
                cameraView.showVideoLoading(1, R.string.ipc_status_stream);
                cameraView.allControllerBtnEnableState(false);
                cameraModel.playCloudVideo(pos, pieceBean.getEndTime(), false);
            } else {
                cameraView.clearTimeViewPieceData();
                cameraView.updateTimerRulerCurrentTime(cameraModel.getCurrentTime() * 1000);
            }

        }
    }


    public final void setTimeRange(long startTime, long endTime) {
        cameraModel.setTimeRange(startTime, endTime);
    }

    /**
     * Ignored in play state 1 or while the model is loading. Otherwise data, seek position and
     * time piece are reset before the new day loads.
     */
    public void selectDay(CloudDayBean dayBean) {
        if (cameraModel.getPlayState() == 1) {
            return;
        }
        if (cameraModel.isLoading()) {
            return;
        }
        cameraModel.clearData();
        cameraView.updateSelectDayView(dayBean);
        seekTo(-1);
        cameraModel.setTimePiece((TimePieceBean) null);
        loadDay(dayBean);
    }

    /**
     * A null day is ignored. The seek range ends one below the day end while the time range keeps
     * the full end. For example, a day from 1000 to 87400 gives seekRange(1000, 87399) and
     * setTimeRange(1000, 87400).
     */
    public void loadDay(CloudDayBean dayBean) {
        if (dayBean == null) {
            return;
        }
        if (cameraModel.isRecording()) {
            cameraModel.stopRecording();
        }
        cameraView.showVideoLoading(1, R.string.ipc_status_stream);
        cameraView.allControllerBtnEnableState(false);
        cameraView.initCloudTimerBar(dayBean);
        cameraModel.setCurrentDay(dayBean);
        seekRange(dayBean.getCurrentStartDayTime(), dayBean.getCurrentDayEndTime() - 1);
        setTimeRange(dayBean.getCurrentStartDayTime(), dayBean.getCurrentDayEndTime());
        cameraView.updateDayListView();

    }

    public final void seekRange(long startTime, long endTime) {
        cameraModel.seekRange(startTime, endTime);
    }

    /**
     * Opens the delete confirmation for the whole current day, with the today message; nothing
     * happens when no day is set.
     */
    public void playCurrentDay() {
        CloudDayBean dayBean = cameraModel.getCurrentDay();
        if (dayBean != null) {
            showDeleteDialog(dayBean.getCurrentStartDayTime(), dayBean.getCurrentDayEndTime(), true);
        }
    }

    /**
     * Play states 4 and 5 leave playback untouched; any other state stops playing and applies the
     * pause mute setting.
     */
    public void pausePlayback() {
        if (cameraModel.getPlayState() == 4 || cameraModel.getPlayState() == 5) {

        } else {
            cameraModel.setPlaying(false);
            cameraModel.setPauseMute();
        }
    }

    public void confirmDeleteRange(final long startTime, final long endTime) {
        showDeleteDialog(startTime, endTime, false);
    }

    /**
     * The isToday flag only chooses the confirmation text. Confirm deletes the range and shows
     * progress until handleDelete. Dismissal after either button, or any other close, hides the
     * time-bar selection.
     */
    public final void showDeleteDialog(final long startTime, final long endTime, boolean isToday) {
        deleteDialog = FamilyDialogUtils.showConfirmAndCancelDialog(appContext, appContext.getString(R.string.ipc_cloud_delete_comfirm),
                                                 appContext.getString(isToday ? R.string.ipc_cloud_delete_comfirm_today :R.string.ipc_cloud_delete_comfirm_selected)
            , appContext.getString(R.string.ipc_cloud_delete), appContext.getString(R.string.cancel), new BooleanConfirmAndCancelListener() {
                @Override
                public boolean onCancel(Object dialog) {
                    return true;
                }

                @Override
                public boolean onConfirm(Object dialog) {
                    cameraModel.deleteCloudVideo(startTime, endTime);
                    cameraView.showProgress(appContext.getString(R.string.ipc_cloud_delete));
                    return true;
                }
            });
        if (deleteDialog != null) {
            deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cameraView.showTimeBarSelectView(false);
                }
            });
            deleteDialog.show();
        }
    }
}
