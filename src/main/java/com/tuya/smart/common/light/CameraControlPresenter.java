/*
 * Presenter for a camera control board. It turns handler messages from its model into view
 * updates, and turns user actions (talk, record, snapshot, live and playback switching) into
 * CameraNotifier notifications keyed by the model's device id. The model built in the constructor
 * is the shared state that nearly every method reads; onDestroy tears it down and sets it to null.
 * Start requests for talk, record and snapshot are sent on RxJava's single scheduler and re-read
 * the model there, while stop requests are sent at once on the calling thread. Mode switches first
 * check for an active recording, then set the play mode, lock the page tab and send preview
 * notifications; several incoming message codes unlock the tab again.
 */
package com.tuya.smart.common.light;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;

import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.camera.base.bean.ControlFuncBean;
import com.tuya.smart.camera.ipccamerasdk.p2p.ICameraP2P;
import com.tuya.smart.camera.ui.old.R;
import com.tuya.smart.camera.uiview.calendar.CalendarManager;
import com.tuya.smart.camera.utils.event.model.CameraNotifyModel;
import com.tuya.smart.camera.whitepanel.model.ITYControlBoardModel;
import com.tuya.smart.camera.whitepanel.view.ITYCameraPanelView;
import com.tuya.smart.camera.whitepanel.view.ITYControlBoardView;
import com.tuya.smart.utils.DialogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CameraControlPresenter extends BasePresenter {
    public ITYControlBoardView controlBoardView;
    public Context context;
    public ITYControlBoardModel model;
    public ITYCameraPanelView cameraPanelView;
    public CalendarManager calendarManager;

    public CameraControlPresenter(Context context, ITYControlBoardView controlBoardView, ITYCameraPanelView cameraPanelView, String id) {
        super(context);
        this.context = context;
        this.controlBoardView = controlBoardView;
        this.cameraPanelView = cameraPanelView;
        // The calendar manager is fetched once here and reused by switchToPlayback to build the
        // requested day.
        this.calendarManager = cameraPanelView.getCalendManager();
        // The model receives the inherited mHandler together with the device id, and it is the
        // only object that reports play mode, recording and talking state.
        this.model = new ControlBoardModelImpl(context, mHandler, id);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only the listed codes are handled and return true; any other code goes to
        // super.handleMessage, whose result is returned instead.
        switch (msg.what) {
            case 2018:
            case 2019:
            case 2020:
                // These codes refresh the preview UI or the playback UI depending on the model's
                // current play mode, which the switch methods set before they notify.
                if (model.getPlayMode() == ICameraP2P.PLAYMODE.LIVE) {
                    controlBoardView.updatePreviewUIstatus();
                } else {
                    controlBoardView.updatePlayBackUIstatus();
                }
                break;
            case 2021:
            case 2022:
            case 2023:
                controlBoardView.updatePreviewUIstatus();
                break;
            case 2025:
            case 2046:
                // Unlocks the tab that switchToPlayback and switchToLive lock, then refreshes the
                // playback UI; codes 2039 and 2040 below do the same.
                controlBoardView.lockedPageTab(false);
                controlBoardView.updatePlayBackUIstatus();
                break;
            case 2033:
                refreshPreviewUi(msg);
                break;
            case 2039:
                controlBoardView.lockedPageTab(false);
                controlBoardView.updatePlayBackUIstatus();
                break;
            case 2040:
                controlBoardView.lockedPageTab(false);
                controlBoardView.updatePlayBackUIstatus();
                break;
            case 2041:
                refreshPreviewUi(msg);
                break;
            // Codes from 91291 upward forward user actions: calendar, talk, record, snapshot, the
            // PTZ panel, and navigation that passes the model's device id.
            case 91291:
                showCalendar(msg);
                break;
            case 91293:
                toggleTalk();
                break;
            case 91294:
                toggleRecord(msg);
                break;
            case 91295:
                takeSnapshot(msg);
                break;
            case 91296:
                showPtzPanel();
                break;
            case 91297:
                controlBoardView.gotoMonitionMonitorActivity(model.getDevId());
                break;
            case 91300:
                controlBoardView.gotoPhotosActivity(model.getDevId());
                break;
            default:
                return super.handleMessage(msg);

        }
        return true;
    }

    /**
     * Unlocks the tab before it refreshes the preview UI; codes 2033 and 2041 both route here.
     */
    public final void refreshPreviewUi(Message msg) {
        controlBoardView.lockedPageTab(false);
        controlBoardView.updatePreviewUIstatus();
    }

    public final void showCalendar(Message msg) {
        cameraPanelView.showCalander();
    }

    public final void showPtzPanel() {
        cameraPanelView.showPTZDialog();
    }

    @Override
    public void onDestroy() {
        // super runs first, then the model is destroyed through a BaseModel cast, so the model
        // implementation must extend BaseModel or a ClassCastException is thrown.
        super.onDestroy();
        ((BaseModel) model).onDestroy();
        // After this, only the background subscribe blocks tolerate the null model because they
        // check for it; every other method dereferences model directly and must not be called.
        model = null;
    }

    public List<ControlFuncBean> getControlFuncs() {
        return model.getControlFuncList();
    }

    public void onFuncClick(String code) {
        model.onFuncClick(code);
    }

    public List<ControlFuncBean> getPanelFuncs() {
        return model.getPanelFuncList();

    }


    /**
     * 截图
     */
    public final void takeSnapshot(final Message msg) {
        // When checkPermission returns false nothing else happens; the request code 10 and the
        // storage string resource are passed to it.
        if (!PermissionHelper.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, 10, R.string.pps_open_storage)) {
            return;
        }
        // If storage is not ready, a short toast is shown and no loading indicator or notification
        // follows.
        boolean isAvlid = PermissionHelper.isStorageReady();
        if (isAvlid) {
            cameraPanelView.showLoading();
            // The loading indicator is shown on the calling thread, but the notification itself is
            // sent from the single-thread scheduler.
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                    // The field is copied into a local and null-checked because onDestroy may
                    // clear it before this runs on the background thread; a null model makes the
                    // task do nothing.
                    ITYControlBoardModel current = model;
                    if (current == null) {
                        return;
                    }
                    // msg.obj is forwarded as the notification payload, and this presenter's
                    // identity hash goes as the last argument, as in every notification here.
                    CameraNotifier.notify(current.getDevId(),
                            CameraNotifyModel.ACTION.SNAP_OPERATION,
                            CameraNotifyModel.SUB_ACTION.START,
                            msg.obj,
                            System.identityHashCode(CameraControlPresenter.this));
                }
            }).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.single()).subscribe();

        } else {
            ToastUtil2.showShortToast(context, R.string.pps_not_storage);
        }


    }

    public boolean isRecording() {
        return model.isRecording();
    }

    public void toggleTalk() {

        // Same early return as takeSnapshot, with the record-audio permission and request code 11.
        if (!PermissionHelper.checkPermission(context, Manifest.permission.RECORD_AUDIO, 11, R.string.pps_open_recording)) {
            return;
        }
        cameraPanelView.showLoading();
        // The current talking state decides the direction: stop is notified immediately on this
        // thread, while start is deferred to the single scheduler with the same null check on the
        // model.
        if (model.isTalking()) {
            //stop
            CameraNotifier.notify(model.getDevId(),
                    CameraNotifyModel.ACTION.TALK_OPERATION,
                    CameraNotifyModel.SUB_ACTION.STOP,
                    System.identityHashCode(CameraControlPresenter.this));
        } else {
            //start
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                    ITYControlBoardModel current = model;
                    if (current == null) {
                        return;
                    }
                    CameraNotifier.notify(current.getDevId(),
                            CameraNotifyModel.ACTION.TALK_OPERATION,
                            CameraNotifyModel.SUB_ACTION.START,
                            System.identityHashCode(CameraControlPresenter.this));
                }
            }).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.single()).subscribe();

        }

    }


    /**
     * Static accessors that return the given presenter's fields; a null input throws
     * NullPointerException.
     */
    public static ITYControlBoardModel getModel(CameraControlPresenter input) {
        return input.model;
    }

    public static ITYControlBoardView getControlBoardView(CameraControlPresenter input) {
        return input.controlBoardView;
    }

    public void toggleRecord(final Message msg) {

        if (!PermissionHelper.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, 10, R.string.pps_open_storage)) {
            return;
        }
        cameraPanelView.showLoading();
        // Mirrors toggleTalk, using the recording state and the storage permission check.
        if (model.isRecording()) {
            //stop
            CameraNotifier.notify(model.getDevId(),
                    CameraNotifyModel.ACTION.RECORD_OPERATION,
                    CameraNotifyModel.SUB_ACTION.STOP,
                    System.identityHashCode(this));
        } else {
            //start
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                    ITYControlBoardModel current = model;
                    if (current == null) {
                        return;
                    }
                    CameraNotifier.notify(current.getDevId(),
                            CameraNotifyModel.ACTION.RECORD_OPERATION,
                            CameraNotifyModel.SUB_ACTION.START,
                            System.identityHashCode(CameraControlPresenter.this));
                }
            }).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.single()).subscribe();


        }

    }

    public void switchToPlayback() {
        // Does nothing when the model is already in playback mode.
        if (model.getPlayMode() == ICameraP2P.PLAYMODE.PLAYBACK) {
            return;
        }

        // While recording, the switch is not made here. A confirmation dialog is shown and the
        // method returns; the positive button stops recording, and either button then calls
        // shift2MoniterMode while the play mode stays unchanged.
        if (isRecording()) {
            DialogUtil.createConfirmDialog(context, context.getString(R.string.point_out), context.getString(R.string.pps_video_shift_tip),
                    context.getString(R.string.Confirm), context.getString(R.string.cancel), "", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ViewTrackerAgent.onClick(dialog, which);
                            if (DialogInterface.BUTTON_POSITIVE == which) {
                                CameraNotifier.notify(model.getDevId(),
                                        CameraNotifyModel.ACTION.RECORD_OPERATION,
                                        CameraNotifyModel.SUB_ACTION.STOP,
                                        System.identityHashCode(CameraControlPresenter.this));

                            }
                            controlBoardView.shift2MoniterMode();
                        }
                    }).show();
            return;
        }

        // The mode is set before any notification, so codes 2018–2020 handled afterwards refresh
        // the playback UI.
        model.setPlayMode(ICameraP2P.PLAYMODE.PLAYBACK);
        // The tab stays locked until an unlocking message code arrives or the SD card branch below
        // unlocks it.
        controlBoardView.lockedPageTab(true);
        CameraNotifier.notify(model.getDevId(),
                CameraNotifyModel.ACTION.PREVIEW,
                CameraNotifyModel.SUB_ACTION.CONTROLBORAD_STOP_PLAY,
                System.identityHashCode(this));


        // Only state 1 goes on to request playback data. Any other value is forwarded in an
        // SDCARD_STATUS notification and the tab is unlocked at once.
        int stateSDCard = model.stateSDCard();
        if (stateSDCard == 1) {
            // A selected year of -3 triggers resetSelectCurrentDay, so the date string built below
            // uses the current day.
            if (calendarManager.getSelectedYear() == -3) {
                calendarManager.resetSelectCurrentDay();
            }
            // The selected year, month and day are turned into one string, which becomes the
            // payload of the CONTROLBORAD_REQUEST_DAY notification.
            String selectDate = CalendarManager.getDayString(calendarManager.getSelectedYear(),
                    calendarManager.getSelectedMonth(), calendarManager.getSelectedDay());
            cameraPanelView.togglevideoLoading(0, context.getString(R.string.ipc_status_stream));
            CameraNotifier.notify(model.getDevId(), CameraNotifyModel.ACTION.PLAYBACK_DATA, CameraNotifyModel.SUB_ACTION.CONTROLBORAD_REQUEST_DAY,
                    selectDate, System.identityHashCode(CameraControlPresenter.this));
        } else {
            CameraNotifier.notify(model.getDevId(), CameraNotifyModel.ACTION.SDCARD, CameraNotifyModel.SUB_ACTION.SDCARD_STATUS, stateSDCard,
                    System.identityHashCode(CameraControlPresenter.this));
            controlBoardView.lockedPageTab(false);
        }
    }

    public void switchToLive() {
        // Mirrors switchToPlayback: it does nothing if already live and asks for confirmation
        // while recording.
        if (model.getPlayMode() == ICameraP2P.PLAYMODE.LIVE) {
            return;
        }
        if (isRecording()) {
            DialogUtil.createConfirmDialog(context, context.getString(R.string.point_out), context.getString(R.string.pps_video_shift_tip),
                    context.getString(R.string.Confirm), context.getString(R.string.cancel), "", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ViewTrackerAgent.onClick(dialog, which);
                            if (DialogInterface.BUTTON_POSITIVE == which) {
                                CameraNotifier.notify(model.getDevId(),
                                        CameraNotifyModel.ACTION.RECORD_OPERATION,
                                        CameraNotifyModel.SUB_ACTION.STOP,
                                        System.identityHashCode(CameraControlPresenter.this));

                            }
                            // Either button calls shift2PlayBackMode, and the play mode stays
                            // unchanged in this branch.
                            controlBoardView.shift2PlayBackMode();
                        }
                    }).show();
            return;
        }
        model.setPlayMode(ICameraP2P.PLAYMODE.LIVE);
        controlBoardView.lockedPageTab(true);
        // Playback is stopped before live play is started; both notifications go out synchronously
        // in this order.
        CameraNotifier.notify(model.getDevId(),
                CameraNotifyModel.ACTION.PREVIEW,
                CameraNotifyModel.SUB_ACTION.CONTROLBORAD_STOP_PLAYBACK,
                System.identityHashCode(this));
        CameraNotifier.notify(model.getDevId(),
                CameraNotifyModel.ACTION.PREVIEW,
                CameraNotifyModel.SUB_ACTION.CONTROLBORAD_START_PLAY,
                System.identityHashCode(this));

    }
}
