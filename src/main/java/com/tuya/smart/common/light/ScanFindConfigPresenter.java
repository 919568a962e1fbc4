/*
 * Presenter for choosing devices found by scanning and turning the bind outcome into a result for
 * the view. startActivation records the chosen config and activation mode and opens the Wi-Fi
 * input screen. startConfigByMode later sends the SSID and password to the BLE+Wi-Fi or mesh
 * gateway screen. Every result handler clears and refills two shared lists, deviceBeans for bound
 * devices and activeLimitBeans for activation errors, and then calls showBindResult.
 * showBindResult reports them, and its listener builds an Intent of success and failure IDs for
 * the view. Failed flows instead show a dialog that links to an FAQ page.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.activator.auto.ui.R;
import com.tuya.smart.activator.auto.ui.auto.activity.FreeScanDeviceBindActivity;
import com.tuya.smart.activator.auto.ui.auto.activity.LightningDeviceBindActivity;
import com.tuya.smart.activator.auto.ui.auto.view.IScanFindConfigView;
import com.tuya.smart.activator.auto.ui.mesh.activity.AddMeshDialogActivity;
import com.tuya.smart.activator.auto.ui.mesh.activity.AddMeshGwDialogActivity;
import com.tuya.smart.activator.auto.ui.searchv2.blewifi.SearchBleWifiConfigActivity;
import com.tuya.smart.activator.bind.success.api.TyBindSuccessManager;
import com.tuya.smart.activator.bind.success.api.interfaces.IResultListener;
import com.tuya.smart.activator.core.api.TyActivatorDeviceCoreKit;
import com.tuya.smart.activator.core.api.TyDeviceActivator;
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean;
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum;
import com.tuya.smart.activator.ui.kit.activity.InputWifiActivity;
import com.tuya.smart.activator.ui.kit.bean.DeviceScanConfigBean;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.user.api.IQurryDomainCallback;
import com.tuya.smart.home.sdk.bean.LightningSearchBean;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ScanFindConfigPresenter extends BasePresenter {
    /**
     * Shared result list. The bind-success listener reads it when it fires, not when
     * showBindResult is called, so a later refill changes what that listener sees.
     */
    public List<DeviceBean> deviceBeans = new ArrayList<>();
    /**
     * Activation errors for the current result; showBindResult puts their IDs into the success ID
     * list together with the device IDs.
     */
    public List<TyDeviceActiveLimitBean> activeLimitBeans = new ArrayList<>();
    public IScanFindConfigView view;
    /**
     * The code casts this to Activity in many places, so the presenter must be built with an
     * Activity context.
     */
    public Context context;
    public List<DeviceScanConfigBean> scanConfigBeans = new ArrayList<>();
    /**
     * selectedConfig and activeMode are set together by startActivation; startConfigByMode and the
     * BLE+Wi-Fi and mesh gateway launches read them.
     */
    public DeviceScanConfigBean selectedConfig;
    public TyDeviceActiveModeEnum activeMode;

    public ScanFindConfigPresenter(Context context, IScanFindConfigView view) {
        super(context);
        this.context = context;
        this.view = view;
    }

    /**
     * Hides the loading state on the UI thread, so the bind callbacks can call it from any thread;
     * the view is null-checked.
     */
    public final void hideLoading2() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.hideLoading();
                }
            }
        });
    }


    /**
     * Replaces the contents rather than the list object, so the existing scanConfigBeans instance
     * stays in place.
     */
    public void replaceScanConfigs(List<DeviceScanConfigBean> configs) {
        scanConfigBeans.clear();
        scanConfigBeans.addAll(configs);
    }

    public void gotoLightningBind(List<DeviceScanConfigBean> configs) {
        LightningDeviceBindActivity.openLightningBindAction(context, configs);
    }

    /**
     * Returns false when nothing has been selected yet.
     */
    public boolean isSupportPlugPlay() {
        return selectedConfig != null && selectedConfig.isSupportPlugPlay();
    }

    /**
     * Returns the first bean whose config ID matches, or null if none does or the list is empty.
     * TextUtils.equals treats two nulls as equal.
     */
    public DeviceScanConfigBean getScanConfigById(String deviceId) {
        DeviceScanConfigBean configBean = null;
        if (scanConfigBeans != null && scanConfigBeans.size() > 0) {
            for (DeviceScanConfigBean bean : scanConfigBeans) {
                if (TextUtils.equals(bean.getDeviceConfigId(), deviceId)) {
                    configBean = bean;
                    break;
                }
            }
        }
        return configBean;
    }

    public void openBleWifiConfig() {
        // Request code 2047 is shared by the BLE+Wi-Fi launches and gotoFreeScanBind.
        SearchBleWifiConfigActivity.Companion.bdpdqbp((Activity) context, 2047, selectedConfig);
    }

    /**
     * Depends on startActivation having set activeMode; a null mode, or any mode other than
     * BLE_WIFI and MESH_GW, does nothing.
     */
    public void startConfigByMode(String ssid, String pwd) {
        if (activeMode == null) {
            return;
        }
        if (activeMode == TyDeviceActiveModeEnum.BLE_WIFI) {
            startBleWifiConfig(ssid, pwd);
        } else if (activeMode == TyDeviceActiveModeEnum.MESH_GW) {
            gotoMeshGateway(ssid, pwd);
        }
    }

    /**
     * Keeps only selected, non-null beans. An error bean wins over a device bean, and beans with
     * neither are skipped. Null or empty input returns before the lists are cleared.
     */
    public void handleSelectedDevices(List<DeviceScanConfigBean> bindConfigs) {
        if (bindConfigs == null || bindConfigs.size() == 0) {
            return;
        }
        activeLimitBeans.clear();
        deviceBeans.clear();
        for (DeviceScanConfigBean bean : bindConfigs) {
            if (bean != null) {
                if (bean.isSelected()) {
                    if (bean.getErrorRespBean() != null) {
                        activeLimitBeans.add(bean.getErrorRespBean());
                    } else if (bean.getDeviceBean() != null) {
                        deviceBeans.add(bean.getDeviceBean());
                    }
                }
            }
        }
        showBindResult(8, null);
    }

    public void gotoFreeScanBind(DeviceScanConfigBean bean) {
        Intent intent = new Intent(context, FreeScanDeviceBindActivity.class);
        // The whole bean is passed as JSON in the "configBean" extra.
        String configJson = JSON.toJSONString(bean);
        intent.putExtra("configBean", configJson);
        ActivityNavigator.open((Activity) context, intent, 2047, 0, false);
    }

    public void startBleWifiConfig(String ssid, String pwd) {
        SearchBleWifiConfigActivity.Companion.bdpdqbp((Activity) context, 2047, ssid, pwd, selectedConfig);
    }

    public final boolean containsDevice(String devId) {
        for (DeviceBean deviceBean : deviceBeans) {
            if (TextUtils.equals(deviceBean.getDevId(), devId)) {
                return true;
            }
        }
        return false;
    }

    public void startSearchBleWifi(DeviceScanConfigBean bean) {
        SearchBleWifiConfigActivity.Companion.bdpdqbp((Activity) context, 2047, bean);
    }

    public void gotoMeshDevice(DeviceScanConfigBean bean, String ssid) {
        // Passes the bean's extra, which onDevicesScanned sets to the scanned MAC, with flag 1;
        // the JSON variant below passes the serialized data with flag 0. Both use request code
        // 2048.
        AddMeshDialogActivity.gotoAddMeshDeviceActivity(context, bean.getExtra(), 1, bean.getDeviceConfigId(), 2048, ssid);
    }

    public void gotoMeshDeviceJson(DeviceScanConfigBean bean, String ssid) {
        String json = JSON.toJSONString(bean.getData());
        AddMeshDialogActivity.gotoAddMeshDeviceActivity(context, json, 0, bean.getDeviceConfigId(), 2048, ssid);
    }

    /**
     * Only IDs that the local device list knows are sent for removal; the others are skipped.
     */
    public void removeDevices(List<String> removeResult) {
        if (removeResult != null && removeResult.size() != 0) {
            for (String devId : removeResult) {
                if (TyActivatorDeviceCoreKit.INSTANCE.getDeviceListManager().getDev(devId) != null) {
                    ITuyaDevice mDevice = TyActivatorDeviceCoreKit.INSTANCE.newDevice(devId);
                    if (mDevice != null) {
                        // The outcome of the removal is ignored
                        mDevice.removeDevice(new IResultCallback() {
                            @Override
                            public void onError(String errorCode, String errorMsg) {
                            }

                            @Override
                            public void onSuccess() {
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * The selection is stored before the Wi-Fi input screen opens (request 604) so that
     * startConfigByMode can use it once SSID and password come back.
     */
    public void startActivation(DeviceScanConfigBean bean, TyDeviceActiveModeEnum activeModeEnum) {
        selectedConfig = bean;
        activeMode = activeModeEnum;
        InputWifiActivity.actionStart(context, 604);
    }

    public void gotoMeshGateway(String ssid, String pwd) {
        AddMeshGwDialogActivity.gotoAddMeshGwDeviceActivity(context, ssid, pwd, selectedConfig, 2049);
    }

    /**
     * Both lists are cleared before the success check, so a failure leaves them empty. On success
     * they are filled from BindDeviceManager and shown with code 9; on failure a dialog of type 9
     * links to the network FAQ.
     */
    public void loadDevicesForGateway(String configId, boolean success) {
        deviceBeans.clear();
        activeLimitBeans.clear();
        if (success) {
            List<DeviceBean> deviceBeanList = BindDeviceManager.getInstance().getBoundDevices();
            if (deviceBeanList != null) {
                deviceBeans.addAll(deviceBeanList);
            }
            List<TyDeviceActiveLimitBean> list = BindDeviceManager.getInstance().getBoundLimits();
            if (list != null) {
                activeLimitBeans.addAll(list);
            }
            showBindResult(9, configId);
        } else {
            showConfigFailureDialog(9);
        }
    }

    /**
     * Despite the method name, this asks the lightning search manager to cancel the search for the
     * given list.
     */
    public void startLightningSearch(List<LightningSearchBean> allList) {
        TyDeviceActivator.INSTANCE.getLightningSearchManager().cancelSearch(allList);
    }

    public void bindSelectedDevices(List<DeviceScanConfigBean> deviceIds) {
        // Returns before the lists are touched when the relation service reports zero devices.
        if (ActivatorRelationHolder.instance.getRelationService().getDeviceCount() == 0L) {
            return;
        }
        activeLimitBeans.clear();
        final List<String> devIds = new ArrayList<>();
        final List<DeviceBean> devices = new ArrayList<>();
        // For example, three selected beans, one with an error and two with devices, give one
        // limit bean and two IDs to bind. On success the result shows a total of 3.
        for (DeviceScanConfigBean bean : deviceIds) {
            if (bean != null) {
                if (bean.isSelected()) {
                    if (bean.getErrorRespBean() != null) {
                        activeLimitBeans.add(bean.getErrorRespBean());
                    } else if (bean.getDeviceBean() != null) {
                        devIds.add(bean.getDeviceBean().getDevId());
                        devices.add(bean.getDeviceBean());
                    }
                }
            }
        }
        // With nothing to bind, a result page appears only if there are activation errors to show.
        if (devIds.size() == 0) {
            hideLoading2();
            if (activeLimitBeans.size() > 0) {
                showBindResult(1, null);
            }
            return;
        }
        ActivatorRelationHolder.instance.getRelationService().bindDevices(devIds, new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                hideLoading2();
                ToastUtil3.showShortToast(context, errorMsg);
            }

            @Override
            public void onSuccess() {
                // deviceBeans is replaced only after the bind succeeds; on error it keeps its
                // previous contents and only a toast is shown.
                deviceBeans.clear();
                deviceBeans.addAll(devices);
                hideLoading2();
                showBindResult(1, null);
            }
        });
    }

    public void updateDeviceGroups(List<String> devIds, List<String> successIds) {
        // Forwards both ID lists to activateByTokens.
        TyDeviceActivator.INSTANCE.activateByTokens(devIds, successIds);
    }

    public final void showBindResult(final int code, final String configId) {
        TyBindSuccessManager.INSTANCE.reportDeviceResult(deviceBeans, activeLimitBeans);
        int successStatus = 0;
        // The tracker gets the total of bound devices plus errors, always with status 0.
        EventTrackerHolder.getInstance().report(deviceBeans.size() + activeLimitBeans.size(), successStatus);

        TyBindSuccessManager.INSTANCE.showBindSuccess((Activity) context, 0, false, true);
        // The bind-success option is enabled only when exactly one device was bound.
        TyBindSuccessManager.INSTANCE.setBindSuccessEnabled(deviceBeans.size() == 1);
        TyBindSuccessManager.INSTANCE.setResultListener(new IResultListener() {
            @Override
            public void bdpdqbp(boolean isPanelOpen, @NotNull List<String> failureIdList) {
                // If no device was bound, for example when only activation errors exist, the
                // listener does nothing and no Intent reaches the view.
                if (deviceBeans != null && !deviceBeans.isEmpty()) {
                    // Codes 3 and 9 are the BLE and gateway flows, which took their lists from
                    // BindDeviceManager, so its state is reset here.
                    if (code == 3 || code == 9) {
                        BindDeviceManager.getInstance().reset();
                    }
                    if (((Activity) context).isFinishing()) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("isPanelOpen", isPanelOpen);
                    intent.putExtra("devType", code);
                    intent.putExtra("configId", configId);
                    DeviceBean deviceBean = deviceBeans.get(0);
                    // The mesh ID is taken only from the first device, and only when that device
                    // is a ZigBee sub-device.
                    if (deviceBean != null && deviceBean.isZigBeeSubDev()) {
                        intent.putExtra("meshId", deviceBean.getMeshId());
                    }
                    // Devices or errors with empty IDs are left out of the success list.
                    ArrayList<String> successIdList = new ArrayList<>();
                    for (DeviceBean device : deviceBeans) {
                        if (!TextUtils.isEmpty(device.getDevId())) {
                            successIdList.add(device.getDevId());
                        }
                    }
                    for (TyDeviceActiveLimitBean activeLimitBean : activeLimitBeans) {
                        if (!TextUtils.isEmpty(activeLimitBean.getId())) {
                            successIdList.add(activeLimitBean.getId());
                        }
                    }
                    if (failureIdList != null && !failureIdList.isEmpty()) {
                        intent.putStringArrayListExtra("config_failure_id_list", (ArrayList<String>) failureIdList);
                    }
                    intent.putStringArrayListExtra("config_success_id_list", successIdList);
                    view.onResultByBindDeviceSuccessPage(intent);
                }
            }
        });
    }

    /**
     * A device missing from the local list is shown through a stub bean with its ID and the
     * product ID as its name. The config status is updated in both branches, marking success or
     * failure on the matching scan config.
     */
    public void handleDeviceFound(String configId, String devId, String productId, boolean success) {
        if (success) {
            DeviceBean deviceBean = TyActivatorDeviceCoreKit.INSTANCE.getDeviceListManager().getDev(devId);
            if (deviceBean == null) {
                deviceBean = new DeviceBean();
                deviceBean.setDevId(devId);
                deviceBean.setName(productId);
            }
            activeLimitBeans.clear();
            deviceBeans.clear();
            deviceBeans.add(deviceBean);
            showBindResult(4, configId);
        } else {
            showConfigFailureDialog(4);
        }
        updateConfigStatus(configId, success);
    }

    /**
     * Same flow as loadDevicesForGateway, but with result and dialog code 3.
     */
    public void loadDevicesForBle(String configId, boolean success) {
        deviceBeans.clear();
        activeLimitBeans.clear();
        if (success) {
            List<DeviceBean> deviceBeanList = BindDeviceManager.getInstance().getBoundDevices();
            if (deviceBeanList != null) {
                deviceBeans.addAll(deviceBeanList);
            }
            List<TyDeviceActiveLimitBean> list = BindDeviceManager.getInstance().getBoundLimits();
            if (list != null) {
                activeLimitBeans.addAll(list);
            }
            showBindResult(3, configId);
        } else {
            showConfigFailureDialog(3);
        }
    }

    public void updateConfigStatus(String id, boolean result) {
        if (scanConfigBeans != null && scanConfigBeans.size() > 0) {
            // Every bean with a matching ID is updated, not only the first one.
            for (DeviceScanConfigBean bean : scanConfigBeans) {
                if (TextUtils.equals(id, bean.getDeviceConfigId())) {
                    // 4099 marks a successful bind, 4098 a failed one
                    bean.setConfigStatus(result ? 4099 : 4098);
                }
            }
        }

    }

    public final void openWebUrl(String tag, String path) {
        // When the resolved value is empty, or the query fails, nothing opens; otherwise the value
        // is passed as "Uri" to the "tuyaweb" route.
        TyActivatorDeviceCoreKit.INSTANCE.queryDomain(tag, path, new IQurryDomainCallback() {

            @Override
            public void onSuccess(String value) {
                if (!TextUtils.isEmpty(value)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Uri", value);
                    UrlRouter.open(UrlRouter.buildIntent(context, "tuyaweb", bundle));
                }
            }

            @Override
            public void onError(String s, String s1) {

            }
        });
    }

    /**
     * Like handleDeviceFound with code 2, but it does not update the config status.
     */
    public void handleDeviceDetected(String configId, String devId, String productId, boolean success) {

        if (success) {
            DeviceBean deviceBean = TyActivatorDeviceCoreKit.INSTANCE.getDeviceListManager().getDev(devId);
            if (deviceBean == null) {
                deviceBean = new DeviceBean();
                deviceBean.setDevId(devId);
                deviceBean.setName(productId);
            }
            deviceBeans.clear();
            deviceBeans.add(deviceBean);
            activeLimitBeans.clear();
            showBindResult(2, configId);
        } else {
            showConfigFailureDialog(2);
        }
    }

    /**
     * Builds one error bean whose ID is the product ID and clears the devices. The listener
     * therefore skips the result Intent, because deviceBeans is empty.
     */
    public void showActiveError(String configId, String errorCode, String errorMsg, String productId, String imgUrl, String name) {
        TyDeviceActiveLimitBean bean = new TyDeviceActiveLimitBean();
        bean.setErrorCode(errorCode);
        bean.setErrorMsg(errorMsg);
        bean.setId(productId);
        bean.setIconUrl(imgUrl);
        bean.setName(name);
        deviceBeans.clear();
        activeLimitBeans.clear();
        activeLimitBeans.add(bean);
        showBindResult(2, configId);
    }

    public void onDevicesScanned(String configId, List<String> devices, String mac) {
        if (devices == null) {
            return;
        }
        activeLimitBeans.clear();
        deviceBeans.clear();
        for (String deviceId : devices) {
            // deviceBeans was cleared just above, so this check only skips duplicates within
            // devices. For example, ["a","a","b"] adds a and b, if the local list knows them.
            boolean contained = containsDevice(deviceId);
            if (contained) {
                continue;
            }
            DeviceBean deviceBean = TyActivatorDeviceCoreKit.INSTANCE.getDeviceListManager().getDev(deviceId);
            if (deviceBean != null) {
                deviceBeans.add(deviceBean);
            }
        }
        DeviceScanConfigBean bean = getScanConfigById(configId);
        if (bean != null) {
            // The MAC is stored as the config's extra, which gotoMeshDevice later passes on.
            bean.setExtra(mac);
        }

        // The branch depends on the size of the incoming list, not on how many devices were found
        // locally. A non-empty list of unknown IDs still shows a result, with code 5 and no
        // devices.
        if (devices.size() == 0) {
            updateConfigStatus(configId, false);
        } else {
            showBindResult(5, configId);
        }
    }

    public void showConfigFailureDialog(int configType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.config_failure_icon_layout, null);
        FamilyDialogUtils.bdpdqbp((Activity) context, "", "", contentView, context.getString(R.string.ty_ez_help), context.getString(R.string.ty_ez_status_failed_know), new BooleanConfirmAndCancelListener() {
            @Override
            public boolean onCancel(Object o) {
                // Types 2, 4, 6 and 16 get the mesh4 FAQ page, and every other type gets the
                // network page; the confirm button only closes the dialog.
                if (configType == 2 || configType == 4 || configType == 6 || configType == 16) {
                    openWebUrl("faq", "mesh4");
                } else {
                    openWebUrl("faq", "network");
                }
                return true;
            }

            @Override
            public boolean onConfirm(Object o) {
                return true;
            }
        });
    }

    /**
     * Same as gotoFreeScanBind, but with request code 2046, so the caller can tell the two results
     * apart.
     */
    public void gotoFreeScanBindForResult(DeviceScanConfigBean bean) {
        Intent intent = new Intent(context, FreeScanDeviceBindActivity.class);
        String configJson = JSON.toJSONString(bean);
        intent.putExtra("configBean", configJson);
        ActivityNavigator.open((Activity) context, intent, 2046, 0, false);
    }
}
