/*
 * Drives a camera device's settings screen. The constructor builds a settings model tied to the
 * inherited handler, and the model reports events back as Messages. handleMessage turns each
 * Message into navigation, a confirmation dialog, a toast or a rebuilt settings list. User input
 * arrives through onPanelAction, onSwitchChanged and handleThirdSupportClick; the first and last
 * pass through a panel action interceptor before anything runs. The cloud storage URL lookup and
 * the share type query are asynchronous requests whose business objects are kept in fields so
 * onDestroy can release them, and onResume re-registers the model's status listener and reloads
 * status.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.camera.base.HomeDataManagerUtil;
import com.tuya.smart.camera.base.bean.CloudUrlBean;
import com.tuya.smart.camera.base.business.HBusiness;
import com.tuya.smart.camera.base.intercept.IPanelActionIntercept;
import com.tuya.smart.camera.base.intercept.InterceptCallback;
import com.tuya.smart.camera.base.intercept.PanelActionIntercept;
import com.tuya.smart.camera.base.utils.CameraUIThemeUtils;
import com.tuya.smart.camera.base.utils.FamilyManagerUtils;
import com.tuya.smart.camera.base.utils.UrlRouterUtils;
import com.tuya.smart.camera.utils.RXClickUtils;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.ipc.camera.ui.R;
import com.tuya.smart.ipc.panelmore.activity.CameraDisplayAdjustActivity;
import com.tuya.smart.ipc.panelmore.activity.CameraElectricActivity;
import com.tuya.smart.ipc.panelmore.activity.CameraIPCGateWayActivity;
import com.tuya.smart.ipc.panelmore.activity.CameraIPCPIRActivity;
import com.tuya.smart.ipc.panelmore.activity.CameraNightModeActivity;
import com.tuya.smart.ipc.panelmore.activity.CameraNightVisionModeActivity;
import com.tuya.smart.ipc.panelmore.activity.CameraOnVifActivity;
import com.tuya.smart.ipc.panelmore.activity.CameraPIRActivity;
import com.tuya.smart.ipc.panelmore.activity.CameraPrivacyZoneActivity;
import com.tuya.smart.ipc.panelmore.activity.CameraSettingBellChimeActivity;
import com.tuya.smart.ipc.panelmore.activity.CameraSirenAdjustActivity;
import com.tuya.smart.ipc.panelmore.activity.CameraSoundCheckActivity;
import com.tuya.smart.ipc.panelmore.activity.CameraStationDetectionActivity;
import com.tuya.smart.ipc.panelmore.activity.CameraStationDoorbellSetActivity;
import com.tuya.smart.ipc.panelmore.activity.CameraStorageCardActivity;
import com.tuya.smart.ipc.panelmore.activity.CameraVideoLayoutActivity;
import com.tuya.smart.ipc.panelmore.activity.CameraVoiceVolumeAdjustActivity;
import com.tuya.smart.ipc.panelmore.activity.CameraWorkModeActivity;
import com.tuya.smart.ipc.panelmore.model.ICameraSettingModel;
import com.tuya.smart.ipc.panelmore.view.ICameraSettingView;
import com.tuya.smart.panel.base.activity.ConfigPositionActivity;
import com.tuya.smart.panel.base.presenter.PanelMorePresenter;
import com.tuya.smart.panel.usecase.panelmore.interactor.bean.UpdateOffLineBean;
import com.tuya.smart.personalcenter.api.PersonalService;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Presenter for the settings list; it holds the view, the model and the device id for its whole
 * life.
 */
public class CameraSettingPresenter2 extends BasePresenter2 {
    /**
     * Used for strings, toasts and navigation; gotoConfigPosition casts it to Activity, so it must
     * be an Activity when that path runs.
     */
    public Context context;

    public String devId;


    public ICameraSettingView view;

    public ICameraSettingModel model;

    /**
     * When true, the next 2070 message shows a success toast and clears it; a 1205 message clears
     * it without a toast.
     */
    public boolean pendingSuccessToast;

    /**
     * Created in the constructor; gates panel actions and third-party support clicks through
     * onContinue callbacks.
     */
    public IPanelActionIntercept panelActionIntercept;

    /**
     * Cached across cloud storage lookups; it keeps its previous value (empty at first) when a
     * response has no entry keyed "ipc".
     */
    public String cloudUrl = "";

    // Whether the SD card was formatted; returned with the activity result
    public boolean sdcardFormatted = false;

    /**
     * Created lazily on the first share query and reused after that; onDestroy cancels its
     * requests.
     */
    public DeviceInfoRequest shareBusiness;
    /**
     * Replaced on every cloud storage lookup; onDestroy releases it and sets it back to null.
     */
    public HBusiness cloudBusiness = null;

    /**
     * The model receives the inherited handler, so its results come back as Messages to
     * handleMessage below.
     */
    public CameraSettingPresenter2(Context context, ICameraSettingView view, String devId) {
        super(context);
        this.devId = devId;
        // A null id is only reported; construction carries on with the null value.
        if (this.devId == null)
            ParamCheckUtil.reportNullParam();
        this.context = context;
        this.view = view;
        panelActionIntercept = new PanelActionIntercept();
        // The model is created with the same devId and attached to the base presenter before the
        // view is filled.
        model = new CameraSettingPresenter(context, mHandler, devId);
        attachModel(model);
        // Pushes the initial settings list to the view straight away, before any status has been
        // reloaded.
        this.view.updateSettingList(model.getSettingList());
    }

    /**
     * Dispatches model Messages by their what code; codes without a case fall to default and still
     * reach the base handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Hides loading for every Message, handled or not, which is what ends the spinner shown by
        // requestLoadingRefresh.
        view.hideLoading();
        switch (msg.what) {
            case 1225:
                showRestartDialog(0);
                break;

            case 1414:
                UrlRouterUtils.gotoDoorbellRemoteUnlockActivity(context, devId);
                break;
            case 1215:
                UrlRouterUtils.gotoCameraApPanel(context, devId, CameraUIThemeUtils.getCurrentThemeId());
                break;

            case 1409:
                UrlRouterUtils.gotoCameraCloudDiskActivity(context, getDevId(), CameraUIThemeUtils.getCurrentThemeId());
                break;

            case 1205:
                pendingSuccessToast = false;
                break;

            case 1200:
                view.exit(11102);
                break;

            case 1201:
                showResultError(msg);
                break;

            case 1202:
                break;

            case 1203:
            // Both codes only rebuild the list from the model's current settings.
            case 2071:
                view.updateSettingList(model.getSettingList());
                break;

            case 1233:
                UrlRouterUtils.gotoWifiSwitch(context, devId, CameraUIThemeUtils.getCurrentThemeId());
                break;

            case 1210:
                UrlRouterUtils.gotoBaseSetting(context, model.getDevId(), CameraUIThemeUtils.getCurrentThemeId());
                break;

            case 1402:
                versionCheckSuccCallback(msg);
                break;

            case 1401:
                // Expects msg.obj to be a Boolean; a null or other type would throw here.
                boolean isEnabled = ((Boolean) msg.obj).booleanValue();
                setModelEnabled(isEnabled);
                break;

            case 1403:
                view.showToast(R.string.ty_network_error);
                break;

            case 1404:
                view.showToast(R.string.fail);
                break;

            case 1405:
            case 1407:
                refreshSettingList();
                break;

            case 2070:
                // The success toast is shown at most once per set of the flag, because the flag is
                // cleared right after.
                if (pendingSuccessToast) {
                    ToastUtil3.showShortToast(context, R.string.success);
                    pendingSuccessToast = false;
                }
                // Status is refreshed on every 2070 message, whether or not a toast was shown.
                model.requestStatusUpdate();
                break;

            case 1232:
                UrlRouterUtils.gotoSceneManual(context, model.getDevId());
                break;

            case 1211:
                // Request code 30001 is passed so the result comes back to the hosting screen;
                // 1410 uses the same code.
                UrlRouterUtils.gotoCameraMotionActivity(context, devId,
                        CameraUIThemeUtils.getCurrentThemeId(), 30001);
                break;

            case 1212:
                UrlRouterUtils.gotoOldCameraMotionActivity(context, model.getDevId(), CameraUIThemeUtils.getCurrentThemeId());
                break;

            case 1310:
                showRestartDialog(1);
                break;
            case 1234:
                openNightVisionMode();
                break;
            case 1302:
                UrlRouterUtils.gotoCameraStationStorageActivity(context, devId);
                break;

            case 1217:
                showRemoveShareDialog();
                break;
            case 1216:
                showCancelConnectDialog();
                break;
            case 1025:
                UrlRouterUtils.gotoOTAPanel(context, devId, CameraUIThemeUtils.getCurrentThemeId());
                break;
            case 1223:
                onCloudStorageClick();
                break;

            case 1207:
                openShareSettings();
                break;

            case 1209: {
                // Looked up by class name; if no such service is registered, this message does
                // nothing.
                PersonalService personalService = (PersonalService) ServiceManager.getInstance().findService(PersonalService.class.getName());
                if (personalService != null) {
                    String url = personalService.getEchoUrl(context.getString(R.string.menu_title_echo));
                    UrlRouter.open(context, url);
                }

            }
            break;

            case 1214: {
                // Help center arguments: device id and name, a fixed category key, an empty
                // message and type 2.
                Bundle bundle = new Bundle();
                bundle.putString("hdId", model.getDevId());
                bundle.putString("title", model.getDeviceName());
                bundle.putString("extra_from", "choose_feedback");
                bundle.putInt("hdType", 2);
                bundle.putString("key", "categorieLast");
                bundle.putString("hdMsg", "");
                UrlRouterUtils.gotoActivity(context, bundle, "helpCenter");
            }
            break;

            case 1228:
                gotoConfigPosition();
                break;

            case 1229: {
                UrlRouterUtils.gotoFaceRecogition(context, getDevId(), CameraUIThemeUtils.getCurrentThemeId());
            }
            break;

            case 1231: {
                view.gotoActivity(CameraWorkModeActivity.gotoCameraWorkModeActivityIntent(devId, context));
            }
            break;
            case 1235: {
                view.gotoActivity(CameraVoiceVolumeAdjustActivity.getGotoVoiceVolumeAdjustActivityIntent(model.getDevId(), context));
            }
            break;
            case 1236:
                openUrl(devId, context);
                break;

            case 1226:
                view.gotoActivity(CameraSettingBellChimeActivity.gotoSettingBellChimeActivity(devId, context));
                break;
            case 1208: {
                UrlRouterUtils.gotoDeviceInfo(context, model.getDevId());
            }
            break;

            case 1206: {
                UrlRouterUtils.gotoDeviceRename(context, getDevId(), getDeviceName());
            }
            break;
            case 1413: {
                UrlRouterUtils.gotoCameraTimeZoneSettingActivity(context, devId);
            }
                break;

            case 1410: {
                view.gotoActivity(CameraOnVifActivity.cameraOnVifActivityIntent(model.getDevId(), context), 30001);
            }
            break;
            case 1408:
                view.gotoActivity(CameraIPCGateWayActivity.getGotoCameraIPCGateWayActivityIntent(devId, context));
                break;
            case 1220:
                // Opened for a result with request code 30002, the same code 1218 uses.
                view.gotoActivity(CameraPIRActivity.getGotoPIRActivityIntent(devId, context), 30002);
                break;
            case 1421:
                view.gotoActivity(CameraIPCPIRActivity.getGotoIPCPIRActivityIntent(devId, context));
                break;
            case 1219:
                view.gotoActivity(CameraElectricActivity.getCameraElectricActivityIntent(devId, context));
                break;
            case 1230:
                openNightMode();
                break;
            case 1213:
                view.gotoActivity(CameraStorageCardActivity.getStorageCardActivityIntent(devId, context));
                break;
            case 1218:
                view.gotoActivity(CameraSoundCheckActivity.getGotoSoundCheckActivityIntent(devId, context), 30002);
                break;
            case 1112:
                view.gotoActivity(CameraSirenAdjustActivity.gotoCameraSirenAdjustActivity(devId, context));
                break;
            case 1111:
                view.gotoActivity(CameraDisplayAdjustActivity.gotoCameraDisplayAdjustActivity(devId, context));
                break;
            case 1113:
                view.gotoActivity(CameraVideoLayoutActivity.gotoCameraVideoLayoutActivity(devId, context));
                break;

            case 1114: {
                UrlRouterUtils.gotoCameraPresetPointActivity(context, devId);
            }
            break;
            case 1321: {
                view.gotoActivity(CameraStationDoorbellSetActivity.getCameraStationDoorbellSetIntent(devId, context));
            }
                break;

            case 1320: {
                view.gotoActivity(CameraStationDetectionActivity.getCameraStationDetectionIntent(devId, context));
            } break;

            case 1237: {
                view.gotoActivity(CameraPrivacyZoneActivity.getGotoCameraPrivacyZoneActivityIntent(devId, context));
            }
            break;

            case 1030:
                onUpdateOfflineResult(msg);
                break;

            case 1000001:
                ToastUtil3.showShortToast(context, msg.arg1);
                break;

            default:
                break;
        }
        // The base presenter also sees every Message, and its return value is what this method
        // returns.
        return super.handleMessage(msg);

    }

    public final void openNightMode() {
        view.gotoActivity(CameraNightModeActivity.getGotoNightModeActivityIntent(devId, context));
    }

    /**
     * Casts msg.obj to Result; a non-null Result shows its error code followed directly by its
     * error text, and null falls back to the generic failure string.
     */
    public final void showResultError(Message msg) {
        Result result = (Result) msg.obj;
        if (result != null) {
            ToastUtil3.showShortToast(context, result.getErrorCode() + result.getError());
        } else {
            ToastUtil3.showShortToast(context, R.string.fail);
        }
    }

    /**
     * Releases both network helpers before the base teardown, so no callback from them runs
     * against a destroyed presenter.
     */
    @Override
    public void onDestroy() {
        if (cloudBusiness != null) {
            cloudBusiness.onDestroy();
            cloudBusiness = null;
        }
        if (shareBusiness != null) {
            // Pending share queries are cancelled before the helper is destroyed.
            shareBusiness.cancelAll();
            shareBusiness.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Runs on each return to the screen, so status changes made in screens opened from here appear
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (model != null) {
            //重新监听状态
            model.registerStatusListener();
            //重新加载状态
            model.reloadStatus();
        }
    }

    public void refreshSettingList() {
        view.updateSettingList(model.getSettingList());
    }

    /**
     * Opens the room position screen with the device id and its current room id.
     */
    public final void gotoConfigPosition() {
        ITuyaHomeDataManager dataInstance = HomeDataManagerUtil.getDataInstance();
        // Stays -1 when no home data manager is available or the device has no room.
        long roomId = -1L;
        if (dataInstance != null) {
            RoomBean roomBean = HomeDataManagerUtil.getDataInstance().getDeviceRoomBean(devId);
            if (roomBean != null) {
                roomId = roomBean.getRoomId();
            }
        }
        Intent intent = new Intent(context, ConfigPositionActivity.class);
        intent.putExtra("intent_action_deviceid", model.getDevId());
        intent.putExtra("intent_action_roomid", roomId);
        // Request code 0 with the last flag false; needs context to be an Activity or the cast
        // throws.
        ActivityLauncher.startActivity((Activity) context, intent, 0, false);
    }

    /**
     * actionCode is opened as a router URL, but only if the interceptor lets the
     * "onThirdSupportClick" action continue.
     */
    public void handleThirdSupportClick(final String actionCode) {
        panelActionIntercept.isInterceptClick("onThirdSupportClick", new InterceptCallback() {
            @Override
            public void onContinue() {
                UrlRouter.open(context, actionCode);
            }
        });
    }

    /**
     * type 0 comes from code 1225 and 1 from code 1310; confirming passes it to callback, while
     * cancelling does nothing.
     */
    public final void showRestartDialog(final int type) {

        FamilyDialogUtils.showConfirmAndCancelDialog(context, context.getString(R.string.ipc_restart_device_comfirm)
                , ""
                , context.getString(R.string.ty_confirm)
                , context.getString(R.string.ty_cancel), true, new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onConfirm(Object o) {
                        callback(type);
                        return true;
                    }

                    @Override
                    public boolean onCancel(Object o) {
                        return true;
                    }
                });
    }

    /**
     * Confirming shows loading and asks the model to remove the share; the next model Message
     * hides the loading.
     */
    public final void showRemoveShareDialog(){
        FamilyDialogUtils.showConfirmAndCancelDialog(context, context.getString(R.string.device_confirm_removeshare)
                , ""
                , context.getString(R.string.ty_confirm)
                , context.getString(R.string.ty_cancel), true, new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onConfirm(Object o) {
                        requestLoadingRefresh();
                        return true;
                    }

                    @Override
                    public boolean onCancel(Object o) {
                        return true;
                    }
                });
    }

    /**
     * Confirming calls reloadModel, which asks the model to remove the device.
     */
    public final void showCancelConnectDialog() {
        FamilyDialogUtils.showConfirmAndCancelDialog(context,
                context.getString(R.string.cancel_connect), context.getString(R.string.device_confirm_remove)
                , context.getString(R.string.ty_confirm)
                , context.getString(R.string.ty_cancel), true, new BooleanConfirmAndCancelListener() {

                    @Override
                    public boolean onConfirm(Object o) {
                        reloadModel();
                        return true;
                    }

                    @Override
                    public boolean onCancel(Object o) {
                        return true;
                    }
                });
    }

    public final void onCloudStorageClick() {
        openCloudStorage();
    }

    /**
     * Wrapped in preventRepeatedClick so rapid taps do not start several lookups.
     */
    public final void openCloudStorage() {
        RXClickUtils.preventRepeatedClick(new RXClickUtils.IViewClick() {
            @Override
            public void onClick() {
                // Any earlier helper is destroyed first, so only one lookup request is live at a
                // time.
                if (cloudBusiness != null) {
                    cloudBusiness.onDestroy();
                }
                cloudBusiness = new HBusiness();
                cloudBusiness.getCloudStorageUrl(new Business.ResultListener<ArrayList<CloudUrlBean>>() {
                    @Override
                    public void onFailure(BusinessResponse businessResponse, ArrayList<CloudUrlBean> arrayList, String s) {
                        ToastUtil3.showShortToast(context, context.getString(R.string.voice_nonetwork));

                    }

                    @Override
                    public void onSuccess(BusinessResponse businessResponse, ArrayList<CloudUrlBean> arrayList, String s) {
                        if (arrayList == null) {
                            ToastUtil3.showShortToast(context, context.getString(R.string.voice_nonetwork));
                        } else {
                            for (CloudUrlBean bean : arrayList) {
                                if ("ipc".equals(bean.getKey())) {
                                    cloudUrl = "https://" + bean.getAppDomain();
                                }
                            }
                            String url2 = "?instanceId=" + getUuid() + "&deviceId=" + getUuid() + "&lang=" + Locale.getDefault().getLanguage() + "&homeId=" + FamilyManagerUtils.getCurrentHomeId();
                            UrlRouterUtils.gotoCloudHybridActivity(cloudUrl + url2);
                        }
                    }
                });

            }
        });

    }

    /**
     * UUID comes from the model, not from devId.
     */
    public String getUuid(){
        return model.getUUID();
    }

    public final void openNightVisionMode() {
        view.gotoActivity(CameraNightVisionModeActivity.getGotoNightVisionModeActivityIntent(devId, context));
    }

    /**
     * Forwards the toggle to the model; a later model Message is what refreshes the list.
     */
    public void onSwitchChanged(String function, boolean isChecked) {
        model.updateSwitch(function, isChecked);
    }

    /**
     * type 0 restarts the device and any other value restarts the station; either way the view
     * exits with 11103 right after the request.
     */
    public final void callback(int type){

        if (type == 0) {
            model.restartDevice();
        } else {
            model.restartStation();
        }
        view.exit(11103);
    }

    /**
     * Ignores the Message content and only rebuilds the list from the model.
     */
    public final void versionCheckSuccCallback(Message msg) {
        view.updateSettingList(model.getSettingList());
    }

    public String getDevId(){
        return devId;
    }

    /**
     * Checks that the user is logged in, queries the share type, then routes to the share editor
     * or to a help page.
     */
    public void openShareSettings() {
        // A guest is sent to login and returns before any loading is shown, so there is no spinner
        // to dismiss.
        if (LoginUserHelper.needLogin()) {
            LoginUserHelper.gotoLogin(context);
            return;
        }

        LoadingHelper.showLoading(context);

        // The same request object is reused for later queries until onDestroy.
        if (shareBusiness == null) {
            shareBusiness = new DeviceInfoRequest();
        }
        shareBusiness.queryShareType(getDevId(), new Business.ResultListener<Integer>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, Integer shareType, String s) {
                LoadingHelper.dismissLoading();
                // A positive share type opens the edit screen with it, e.g. 2 puts
                // device_share_type=2 in the bundle; zero or negative opens the "not supported"
                // help page.
                if (shareType > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_devid", getDevId());
                    bundle.putString("intent_mode", "dev");
                    bundle.putInt("device_share_type", shareType);
                    bundle.putBoolean(PanelMorePresenter.EXTRA_FROM_PANEL, true);
                    NavigationBuilder navigation = UrlRouter.makeBuilder(context, "dev_share_edit");
                    navigation.putExtras(bundle);
                    UrlRouter.navigate(navigation);
                } else {
                    UrlRouter.navigate(UrlRouter.makeBuilder(context, "not_share_support_help"));
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, Integer shareType, String error) {
                // Loading is dismissed on both paths before any navigation or toast.
                LoadingHelper.dismissLoading();
                ToastUtil3.showShortToast(context, businessResponse.getErrorMsg());
            }
        });
    }

    public String getDeviceName(){
        return model.getDeviceName();
    }

    /**
     * Always reports RESULT_OK, with the SD card flag as an extra so the caller can tell whether a
     * format happened.
     */
    public void setActivityResult(Activity activity) {
        Intent data = new Intent();
        data.putExtra("extra_has_formart_sdcard", sdcardFormatted);
        activity.setResult(Activity.RESULT_OK, data);
    }

    /**
     * The model handles the action only when the interceptor calls onContinue; if it stops the
     * action, nothing happens here.
     */
    public void onPanelAction(final String action) {
        panelActionIntercept.isInterceptClick(action, new InterceptCallback() {
            @Override
            public void onContinue() {
                model.handleAction(action);
            }
        });
    }

    /**
     * arg1 0 means the request succeeded: a non-null bean with status true shows its warning text
     * in a dialog, and status false shows nothing.
     */
    public final void onUpdateOfflineResult(Message msg) {
        // Any non-zero arg1, or a success with no bean, shows the same status change failure
        // toast.
        if (msg.arg1 == 0) {
            UpdateOffLineBean data = (UpdateOffLineBean) msg.obj;
            if (data != null) {
                if (data.isStatus()) {
                    String warnText = data.getWarnText();
                    FamilyDialogUtils.showConfirmDialog(context, null, warnText);
                }
            } else {
                ToastUtil3.showShortToast(context, R.string.ty_activator_status_change_failure);
            }
        } else {
            ToastUtil3.showShortToast(context, R.string.ty_activator_status_change_failure);
        }
    }

    /**
     * Hands the string to the external link opener; message 1236 calls this with devId as the url.
     */
    public final void openUrl(String url, Context context) {
        ExternalLinkOpener.open(context, url);
    }

    /**
     * Loading is shown before the request, and handleMessage hides it on the model's next Message.
     */
    public final void requestLoadingRefresh() {
        view.showLoading();
        model.removeShare();
    }

    /**
     * Called only from the cancel-connect confirm and asks the model to remove the device.
     */
    public final void reloadModel() {
        model.removeDevice();
    }

    /**
     * Reached from message 1401 with the Boolean carried in msg.obj.
     */
    public final void setModelEnabled(boolean isEnabled) {
        model.setEnabled(isEnabled);
    }
}
