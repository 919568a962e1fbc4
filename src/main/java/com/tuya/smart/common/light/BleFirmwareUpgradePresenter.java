/*
 * Drives a Bluetooth LE firmware upgrade for one device. It fetches the device's module upgrade
 * list, orders it, shows it, then upgrades the modules one after another. Most steps run through
 * handler messages: the model and the BLE listener post codes, and handleMessage turns each code
 * into view updates, a download hand-off or the start of the next module. currentBean (the module
 * in progress) and pendingUpgrades (the modules still to do) are filled by showUpgradeAvailableUi,
 * so an upgrade info fetch must finish before checkAndStartUpgrade or startOta can do anything.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.ble.ITuyaBleManager;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.blemesh.bean.BLEUpgradeBean;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.bleota.R;
import com.tuya.smart.bleota.model.IFirmwareUpgradeBLEModel;
import com.tuya.smart.bleota.presenter.OnlineCheckCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.panel.newota.view.IOtaUpdateView;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.singleble.gw.api.BleGatewayService;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Uses context, view and mHandler without declaring them, so they are inherited from
 * BaseOtaPresenter; mHandler delivers its messages to handleMessage below.
 */
public class BleFirmwareUpgradePresenter extends BaseOtaPresenter {
    public final String deviceId;
    public IFirmwareUpgradeBLEModel firmwareModel;
    /**
     * Module being offered or upgraded. It stays null until showUpgradeAvailableUi runs, and
     * checkAndStartUpgrade and startOta return early while it is null.
     */
    public BLEUpgradeBean currentBean;
    /**
     * Modules still to upgrade after currentBean, in upgrade order. This is the same list object
     * handleUpgradeInfo built, and message 1006 removes its head each time a module succeeds.
     */
    public List<BLEUpgradeBean> pendingUpgrades;
    public IOtaUpdateView otaView;
    /**
     * At most one online check is kept: reconnectBleDeviceAfterUpdate cancels the previous one
     * before starting a new one, and onDestroy cancels it.
     */
    public OnlineCheckTask onlineCheckTask;
    /**
     * Last percent sent to the view, used to skip repeated progress reports.
     */
    public int lastProgress = 0;

    /**
     * Callbacks from the BLE OTA started in handleFirmwareDownloaded. Failure and success only
     * post 1005 and 1006, so their handling happens in handleMessage. Progress reports update the
     * view directly.
     */
    public OnBleUpgradeListener bleUpgradeListener = new OnBleUpgradeListener() {
        @Override
        public void onFail(String code, String error) {
            String message = "FirmwareUpgradeBLEPresenter onFail..." + error;
            BleFirmwareUpgradePresenter.this.mHandler.sendEmptyMessage(1005);

        }

        @Override
        public void onSuccess() {
            BleFirmwareUpgradePresenter.this.mHandler.sendEmptyMessage(1006);

        }

        @Override
        public void onUpgrade(int percent) {
            String message = "onUpgrade percent " + percent;
            // Only changed values reach the view; for example, reports of 40, 40, 41 produce two
            // updates, not three.
            if (BleFirmwareUpgradePresenter.this.lastProgress != percent) {
                BleFirmwareUpgradePresenter.this.lastProgress = percent;
                BleFirmwareUpgradePresenter.this.otaView.setCurrentProgress(percent);
                BleFirmwareUpgradePresenter.this.otaView.setOTAStatus(1);
            }
        }
    };

    /**
     * True while an upgrade info request is in flight. fetchUpgradeInfo sets it, and it is cleared
     * only when message 1001 or 1002 is handled.
     */
    public AtomicBoolean fetchingInfo = new AtomicBoolean(false);

    public BleFirmwareUpgradePresenter(Context context, String devId, IOtaUpdateView view) {
        super(context, devId, view);
        deviceId = devId;
        // The model gets the same handler, so its replies arrive as messages in handleMessage.
        firmwareModel = new FirmwareUpgradeBleModel(context, mHandler);
        otaView = view;
    }

    /**
     * Both confirming and dismissing the dialog start a new info fetch. If confirming also
     * dismisses the dialog, the second call returns early because fetchingInfo is still true.
     */
    public final void showDownloadFailedDialog() {
        FamilyDialogUtils.showConfirmAndCancelDialog(
                context,
                null,
                context.getString(R.string.bluetooth_firmware_downloadfailure),
                context.getResources().getString(R.string.ty_confirm),
                "",
                false,
                new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onConfirm(Object o) {
                        fetchUpgradeInfo();
                        return true;
                    }

                    @Override
                    public boolean onCancel(Object o) {
                        return true;
                    }
                }
        ).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                fetchUpgradeInfo();
            }
        });
    }

    /**
     * Puts the view back to OTA status 0 before a dialog asks the user to fix a precondition.
     */
    public final void resetOtaStatus() {
        otaView.setOTAStatus(0);
    }

    /**
     * Checks run in this order: Bluetooth adapter on, device reachable over BLE, and an upgrade
     * selected. If either of the first two fails, a dialog appears whose confirm re-fetches the
     * upgrade info rather than retrying the upgrade directly.
     */
    public void checkAndStartUpgrade() {
        if (!BleAdapterUtil.isBluetoothEnabled()) {
            resetOtaStatus();
            FamilyDialogUtils.showActivityConfirmAndCancelDialog(
                    (Activity) context,
                    null,
                    context.getString(R.string.bluemesh_please_open_bluetooth),
                    context.getString(R.string.cancel_tip),
                    "",
                    true,
                    new BooleanConfirmAndCancelListener() {
                        @Override
                        public boolean onConfirm(Object o) {
                            BleFirmwareUpgradePresenter.this.fetchUpgradeInfo();
                            return true;
                        }

                        @Override
                        public boolean onCancel(Object o) {
                            return true;
                        }
                    }
            );
            return;
        }
        if (!isBleOnline(deviceId)) {
            resetOtaStatus();
            FamilyDialogUtils.showActivityConfirmAndCancelDialog(
                    (Activity) context,
                    null,
                    context.getString(R.string.ty_ota_ble_device_connect_timeout_tip),
                    context.getString(R.string.cancel_tip),
                    "",
                    true,
                    new BooleanConfirmAndCancelListener() {
                        @Override
                        public boolean onConfirm(Object o) {
                            BleFirmwareUpgradePresenter.this.fetchUpgradeInfo();
                            return true;
                        }

                        @Override
                        public boolean onCancel(Object o) {
                            return true;
                        }
                    }
            );
            return;
        }
        // Nothing is selected until an upgrade list has been shown, so the method returns without
        // feedback.
        if (currentBean == null) {
            return;
        }
        showUpgradingUi(currentBean);

        view.setOTAStatus(1);

        // Local connectivity is checked again right before starting. If the link has dropped since
        // the check above, the reconnect path waits for the device before downloading.
        if (!TuyaHomeSdk.getBleManager().isBleLocalOnline(deviceId)) {
            reconnectBleDeviceAfterUpdate();
        } else {
            startOta();
        }
    }

    /**
     * For a device under a parent gateway that reports itself online and has a node id, asks the
     * gateway service to connect that node and ignores the result. It then schedules a scan-link
     * request and starts an online check. Online starts the download; offline posts 1008, which
     * shows the timeout dialog. A missing device bean returns before the scan and the check.
     */
    public final void reconnectBleDeviceAfterUpdate() {
        String message = "reconnectBleDeviceAfterUpdate:mDevId =  " + deviceId;
        DeviceBean dev = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
        if (dev == null) {
            return;
        }
        // This uses getParentDevId and requires the device itself to be marked online.
        // connectGatewayForBle uses getParentId and checks the gateway's state instead.
        if (!TextUtils.isEmpty(dev.getParentDevId()) && dev.getIsOnline() && !TextUtils.isEmpty(dev.getNodeId())) {
            DeviceBean parentDev = TuyaHomeSdk.getDataInstance().getDeviceBean(dev.getParentDevId());
            if (parentDev != null) {
                List<String> meshIdList = new ArrayList<>();
                meshIdList.add(dev.getNodeId());
                HashMap<String, Object> map = new HashMap<>();
                // The node id list is sent as a JSON array string; for example, node id "01"
                // becomes ["01"].
                map.put("key_nodeId_list", JSON.toJSONString(meshIdList));
                BleGatewayService service = (BleGatewayService) ServiceLocator.findService(BleGatewayService.class.getName());
                if (service != null) {
                    service.sendGatewayConnectTask(parentDev.getDevId(), map, new IResultCallback() {
                        @Override // com.tuya.smart.sdk.api.IResultCallback
                        public void onSuccess() {
                        }

                        @Override // com.tuya.smart.sdk.api.IResultCallback
                        public void onError(String code, String error) {
                            String errorMessage = "sendGatewayConnectTask onError() called  code = [" + code + "], error = [" + error + "]";
                        }
                    });
                }
            }
        }
        // Runs whether or not the gateway branch above was taken.
        scheduleScanLinkTask();
        // Cancelling the earlier check means only one callback can trigger startOta.
        if (onlineCheckTask != null) {
            onlineCheckTask.cancel();
            onlineCheckTask = null;
        }
        onlineCheckTask = new OnlineCheckTask();
        onlineCheckTask.start(60000L, deviceId, new OnlineCheckCallback() {
            @Override
            public void onCheckResult(boolean online) {
                if (online) {
                    BleFirmwareUpgradePresenter.this.startOta();
                } else {
                    BleFirmwareUpgradePresenter.this.mHandler.sendEmptyMessage(1008);
                }
            }
        });
    }

    /**
     * After a 1000 ms handler delay, registers the device id, serialised as a one-element JSON
     * array, with the BLE manager's scan-link list.
     */
    public final void scheduleScanLinkTask() {
        mHandler.postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                List<String> devIds = new ArrayList<>();
                devIds.add(BleFirmwareUpgradePresenter.this.deviceId);
                TuyaHomeSdk.getBleManager().addScanLinkTaskIds(JSON.toJSONString(devIds));
            }
        }, 1000);
    }


    /**
     * Same two checks and dialogs as checkAndStartUpgrade, but it never starts an upgrade and
     * returns nothing; isReadyForUpgrade gives the same test as a boolean without UI.
     */
    public void validateUpgradeConditions() {
        if (!BleAdapterUtil.isBluetoothEnabled()) {
            resetOtaStatus();
            FamilyDialogUtils.showActivityConfirmAndCancelDialog(
                    (Activity) context,
                    null,
                    context.getString(R.string.bluemesh_please_open_bluetooth),
                    context.getString(R.string.cancel_tip),
                    "",
                    true,
                    new BooleanConfirmAndCancelListener() {
                        @Override
                        public boolean onConfirm(Object o) {
                            BleFirmwareUpgradePresenter.this.fetchUpgradeInfo();
                            return true;
                        }

                        @Override
                        public boolean onCancel(Object o) {
                            return true;
                        }
                    }
            );
        } else if (!isBleOnline(deviceId)) {
            resetOtaStatus();
            FamilyDialogUtils.showActivityConfirmAndCancelDialog(
                    (Activity) context,
                    null,
                    context.getString(R.string.ty_ota_ble_device_connect_timeout_tip),
                    context.getString(R.string.cancel_tip),
                    "",
                    true,
                    new BooleanConfirmAndCancelListener() {
                        @Override
                        public boolean onConfirm(Object o) {
                            BleFirmwareUpgradePresenter.this.fetchUpgradeInfo();
                            return true;
                        }

                        @Override
                        public boolean onCancel(Object o) {
                            return true;
                        }
                    }
            );
        }
    }

    /**
     * getAndSet returns the previous value, so any call made while a request is pending returns at
     * once. If the device bean is missing, message 1002 is posted instead of a request; its
     * handler clears the flag, closes the progress dialog and shows the failure UI.
     */
    public synchronized void fetchUpgradeInfo() {
        if (fetchingInfo.getAndSet(true)) {
            return;
        }
        // The progress dialog is shown before branching because both replies, 1001 and 1002,
        // dismiss it.
        ProgressDialogUtils.showProgressDialog(context, context.getString(R.string.upgrade_get_infoing));
        if (TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId) != null) {
            firmwareModel.requestUpgradeInfo(deviceId);
        }
        else
            mHandler.sendEmptyMessage(1002);
    }

    /**
     * Codes as handled here: 1001 upgrade list received, 1002 list unavailable, 1003 firmware
     * download failed, 1004 firmware file ready, 1005 BLE OTA failed, 1006 one module finished,
     * 1007 close the screen, 1008 device did not come back online. Every code, including unknown
     * ones, is then passed to the base handler, whose result is returned.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                fetchingInfo.set(false);
                ProgressDialogUtils.dismissProgressDialog();
                handleUpgradeInfo(msg);
                break;
            case 1002:
                fetchingInfo.set(false);
                ProgressDialogUtils.dismissProgressDialog();
                ToastUtil2.showShortToast(context, context.getString(R.string.ty_no_net_info));
                showUpgradeFailedUi();
                break;
            case 1003:
                showUpgradeFailedUi();
                showDownloadFailedDialog();
                break;
            case 1004:
                handleFirmwareDownloaded(msg);
                break;
            case 1005:
                onUpgradeStatus(-1, this.deviceId, null);
                break;
            case 1006:
                // Chains the modules. For example, with [A, B, C] showUpgradeAvailableUi makes A
                // current and leaves [B, C] pending. A's success makes B current with [C] pending,
                // and B's success makes C current with [] pending. C's success takes the else
                // branch and finishes. Each next module goes through checkAndStartUpgrade again,
                // so Bluetooth and connectivity are rechecked.
                if (pendingUpgrades != null && pendingUpgrades.size() > 0) {
                    currentBean = pendingUpgrades.remove(0);
                    String message = "start next firmware upgrading: " + JSON.toJSONString(currentBean);
                    otaView.setOTAStatus(2);
                    checkAndStartUpgrade();
                } else {
                    addDeviceToScanLink();
                    onUpgradeFinish(-1, this.deviceId, null);
                }
                break;
            case 1007:
                otaView.finishActivity();
                break;
            case 1008:
                otaView.setOTAStatus(3);
                showErrorDialog(context.getString(R.string.ty_ota_ble_device_connect_timeout_tip));
                break;
        }
        return super.handleMessage(msg);
    }

    /**
     * Cancelling first stops a pending online check from starting a download after the presenter
     * is gone.
     */
    @Override
    public void onDestroy() {
        if (onlineCheckTask != null) {
            onlineCheckTask.cancel();
            onlineCheckTask = null;
        }
        super.onDestroy();
    }

    /**
     * Init, start and error events from the base contract are not acted on here; BLE failures
     * arrive as message 1005 instead.
     */
    @Override
    public void onInitStatus(int code, String error, Object obj) {

    }

    @Override
    public void onUpgradeStart(int code, String error, Object obj) {

    }

    @Override
    public void onUpgradeError(int code, String error, Object obj) {

    }

    /**
     * Shows success, sets status 2 and progress 100, then closes the screen through message 1007
     * after 300 ms.
     */
    @Override
    public void onUpgradeFinish(int code, String error, Object obj) {
        otaView.showStatusToast(context.getString(R.string.firmware_upgrade_success));
        otaView.setOTAStatus(2);
        otaView.setCurrentProgress(100);
        mHandler.sendEmptyMessageDelayed(1007, 300);
    }

    /**
     * Reached from message 1005. The arguments are ignored: it shows the upgrade failure dialog
     * and sets status 3.
     */
    @Override
    public void onUpgradeStatus(int code, String error, Object obj) {
        showErrorDialog(context.getString(R.string.bluetooth_firmware_upgradefailure));
        otaView.setOTAStatus(3);
    }

    @Override
    public boolean isSignalCheckRequired() {
        return false;
    }

    /**
     * The base class receives a BleOtaUpgrader that shares this presenter's handler and gets this
     * presenter as its last argument.
     */
    @Override
    public BaseOtaModel createOtaModel(Context context, String devId, IOtaUpdateView view) {
        return new BleOtaUpgrader(context, mHandler, devId, this);
    }


    /**
     * As with the download failure dialog, both confirm and dismiss re-fetch the upgrade info, and
     * the fetchingInfo guard absorbs the duplicate call.
     */
    public void showErrorDialog(String message) {
        FamilyDialogUtils.showConfirmAndCancelDialog(context, null, message,
                context.getString(R.string.cancel_tip), "", false,
                new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onConfirm(Object o) {
                        fetchUpgradeInfo();
                        return true;
                    }

                    @Override
                    public boolean onCancel(Object o) {
                        return true;
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                fetchUpgradeInfo();
            }
        });
    }


    /**
     * A null payload is treated as an empty list, which leads to the latest-version UI. Only the
     * first type 9 and the first type 1 entries are considered: if that first entry's status is
     * not 1 or 2, the break skips any later entry of the same type. For example, types [1, 9, 5,
     * 3], all with status 1, become [9, 3, 5, 1].
     */
    public final void handleUpgradeInfo(Message msg) {
        ArrayList<BLEUpgradeBean> bleUpdateInfoList = (ArrayList<BLEUpgradeBean>) ((Result) msg.obj)
                .getObj();
        if (bleUpdateInfoList == null) {
            bleUpdateInfoList = new ArrayList<>();
        }
        List<BLEUpgradeBean> newVerList = new ArrayList<>();

        // the first type-9 entry goes first, then the other modules by type, then the first type-1 entry
        for (BLEUpgradeBean bleUpgradeBean : bleUpdateInfoList) {
            if (bleUpgradeBean.getType() == 9) {
                if (bleUpgradeBean.getUpgradeStatus() == 1 || bleUpgradeBean.getUpgradeStatus() == 2) {
                    newVerList.add(bleUpgradeBean);
                }
                break;
            }
        }
        // Types 9 and 1 are excluded by filterUpgradable, so the two loops above and below cannot
        // add them twice.
        List<BLEUpgradeBean> mcuUpgradeList = filterUpgradable(bleUpdateInfoList);
        if (mcuUpgradeList.size() != 0) {
            sortByType(mcuUpgradeList);
            newVerList.addAll(mcuUpgradeList);
        }
        for (BLEUpgradeBean bleUpgradeBean : bleUpdateInfoList) {
            if (bleUpgradeBean.getType() == 1) {
                if (bleUpgradeBean.getUpgradeStatus() == 1 || bleUpgradeBean.getUpgradeStatus() == 2) {
                    newVerList.add(bleUpgradeBean);
                }
                break;
            }
        }
        printNewVersionList(newVerList);
        // With nothing to upgrade, the version text is built from the full received list, not from
        // the empty new-version list.
        if (newVerList.size() == 0) {

            otaView.hideUpdatingUI();
            otaView.showLatestVersionUI(buildCurrentVersionDesc(bleUpdateInfoList));
        } else {
            otaView.hideLatestVersionUI();
            // This call removes the first element from newVerList and keeps the rest as the
            // pending queue.
            showUpgradeAvailableUi(newVerList);
        }
    }

    /**
     * Serialises each bean with fastjson and joins them with ", " into a local string.
     */
    public final void printNewVersionList(List<BLEUpgradeBean> newVerList) {
        StringBuilder builder = new StringBuilder();
        for (BLEUpgradeBean verBean : newVerList) {
            builder.append(JSON.toJSONString(verBean)).append(", ");
        }
        String message = "printNewVersionList: " + builder.toString();
    }

    /**
     * Sorts in place in ascending type order and returns the same list. Collections.sort is
     * stable, so entries with equal types keep the order the server sent.
     */
    public final List<BLEUpgradeBean> sortByType(List<BLEUpgradeBean> mcuUpgradeList) {
        Collections.sort(mcuUpgradeList, new Comparator<UpgradeInfoBean>() {
            @Override
            public int compare(UpgradeInfoBean o1, UpgradeInfoBean o2) {
                int num = o1.getType() - o2.getType();
                return num;
            }
        });
        return mcuUpgradeList;
    }

    /**
     * Unlike scheduleScanLinkTask, this registers the device at once, then tries the gateway
     * connection; it runs after the last module succeeds.
     */
    public final void addDeviceToScanLink() {
        List<String> devIdList = new ArrayList<>();
        devIdList.add(deviceId);
        TuyaHomeSdk.getBleManager().addScanLinkTaskIds(JSON.toJSONString(devIdList));
        connectGatewayForBle();

    }

    /**
     * Asks the gateway to connect the node only when all of these hold: the device is not locally
     * online, has a node id, its getParentId gateway exists, that gateway's product has Wi-Fi, and
     * the gateway is online. Any failed condition returns quietly, and the callback results are
     * ignored.
     */
    public final void connectGatewayForBle() {
        DeviceBean dev = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
        if (dev == null) {
            return;
        }
        if (TuyaHomeSdk.getBleManager().isBleLocalOnline(deviceId)) {
            return;
        }
        if (TextUtils.isEmpty(dev.getNodeId())) {
            return;
        }
        DeviceBean gwDev = TuyaHomeSdk.getDataInstance().getDeviceBean(dev.getParentId());
        if (gwDev == null) {
            return;
        }
        if (gwDev.getProductBean() == null ||
                !gwDev.getProductBean().hasWifi()) {
            return;
        }
        if (!gwDev.getIsOnline()) {
            return;
        }
        List<String> meshIdList = new ArrayList<>();
        meshIdList.add(dev.getNodeId());
        HashMap<String, Object> map = new HashMap<>();
        map.put("key_nodeId_list", JSON.toJSONString(meshIdList));
        BleGatewayService service = (BleGatewayService) ServiceLocator.findService(BleGatewayService.class.getName());
        if (service != null) {
            service.connectSubDevices(gwDev.getDevId(), map, new IResultCallback() {
                @Override // com.tuya.smart.sdk.api.IResultCallback
                public void onSuccess() {
                }

                @Override // com.tuya.smart.sdk.api.IResultCallback
                public void onError(String code, String error) {
                }
            });
        }
    }

    /**
     * Returns a new list with types 9 and 1 removed and only status 1 or 2 kept; the input list is
     * not changed.
     */
    public final List<BLEUpgradeBean> filterUpgradable(List<BLEUpgradeBean> updateInfoBeans) {
        List<BLEUpgradeBean> list = new ArrayList<BLEUpgradeBean>();
        for (BLEUpgradeBean updateInfoBean : updateInfoBeans) {
            if (updateInfoBean.getType() == 9 || updateInfoBean
                    .getType() == 1) {
                continue;
            }
            if (updateInfoBean.getUpgradeStatus() == 1 || updateInfoBean.getUpgradeStatus() == 2) {
                list.add(updateInfoBean);
            }
        }
        return list;
    }


    /**
     * Builds one "typeDesc: Vx" line per module when there are several, a bare "Vx" line for one,
     * and an empty string for none. For example, modules A 1.0 and B 2.1 give "A: V1.0\nB:
     * V2.1\n".
     */
    public final String buildCurrentVersionDesc(List<BLEUpgradeBean> newModuleList) {
        int size = newModuleList.size();
        StringBuilder builder = new StringBuilder();
        if (size > 1) {
            for (UpgradeInfoBean item : newModuleList) {
                builder.append(item.getTypeDesc()).append(":").append(" ").append("V")
                        .append(item.getCurrentVersion()).append("\n");
            }
        } else if (size == 1) {
            builder.append("V").append(newModuleList.get(0).getCurrentVersion()).append("\n");
        }
        return builder.toString();

    }

    /**
     * The list must not be empty, since remove(0) would throw; handleUpgradeInfo only calls this
     * with entries. The subtitle shows a version only when exactly one module is offered.
     */
    public final void showUpgradeAvailableUi(List<BLEUpgradeBean> upgradeList) {
        otaView.hideProgressBar();
        otaView.showUpdatingUI();
        otaView.showOperationButton();
        otaView.setOperationButtonText(context.getString(R.string.ota_upgrade));
        otaView.setProgressBarLeftText(false, "");
        otaView.setProgressBarRightText(false, "");
        otaView.setDescription(context.getString(R.string.ty_ota_ble_content));
        if (upgradeList.size() == 1) {
            BLEUpgradeBean updateInfoBean = upgradeList.get(0);
            otaView.setSubTitle(context.getString(R.string.ota_has_new_version) + ": V" + updateInfoBean.getVersion());
        } else {
            otaView.setSubTitle(context.getString(R.string.ota_has_new_version));
        }
        // The text is built before remove(0) below so that it covers every module and
        // buildUpgradeMessage sees the full size.
        String bottomDesc = buildUpgradeMessage(upgradeList);
        otaView.setBottomText(bottomDesc);
        // The head becomes currentBean, and the shortened list itself becomes pendingUpgrades.
        currentBean = upgradeList.remove(0);
        pendingUpgrades = upgradeList;
    }


    /**
     * Returns false when the SDK has no BLE manager instead of dereferencing null.
     */
    public final boolean isBleOnline(String devId) {
        ITuyaBleManager bleManager = TuyaHomeSdk.getBleManager();
        return (bleManager != null && bleManager.isBleLocalOnline(devId));
    }

    /**
     * One module gets its detailed text without a version; several get one versioned block each.
     */
    public final String buildUpgradeMessage(List<BLEUpgradeBean> upgradeList) {
        if (upgradeList.size() == 1) {
            return buildUpgradeDesc(upgradeList.get(0));
        }
        return buildNewVersionDesc(upgradeList);
    }

    /**
     * Shared failure screen for messages 1002 and 1003: it hides the progress bar and button and
     * clears the subtitle.
     */
    public final void showUpgradeFailedUi() {
        otaView.hideProgressBar();
        otaView.hideOperationButton();
        otaView.setSubTitle("");
        otaView.setOperationButtonText("");
        otaView.setProgressBarLeftText(false, "");
        otaView.setProgressBarRightText(false, "");
        otaView.setDescription(context.getString(R.string.firmware_upgrade_failure));
        otaView.setBottomText(context.getString(R.string.ty_no_net_info));
    }

    /**
     * Produces "typeDesc <new-version text>:\n<desc>", or an empty string for null.
     */
    public final String buildUpgradeDesc(BLEUpgradeBean updateInfoBean) {
        if (updateInfoBean == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(updateInfoBean.getTypeDesc())
                .append(" ")
                .append(context.getString(R.string.ota_new_version))
                .append(":\n")
                .append(updateInfoBean.getDesc());
        return builder.toString();
    }

    /**
     * The status filter repeats the one applied upstream, so entries from handleUpgradeInfo all
     * pass. Each passing entry adds "typeDesc <new-version text>:  V<version>\n<desc>\n".
     */
    public final String buildNewVersionDesc(List<BLEUpgradeBean> bleUpgradeBeanList) {
        StringBuilder builder = new StringBuilder();
        for (BLEUpgradeBean updateInfoBean : bleUpgradeBeanList) {
            if (updateInfoBean.getUpgradeStatus() == 1 || updateInfoBean.getUpgradeStatus() == 2) {
                builder.append(updateInfoBean.getTypeDesc())
                        .append(" ")
                        .append(context.getString(R.string.ota_new_version))
                        .append(": ")
                        .append(" V")
                        .append(updateInfoBean.getVersion())
                        .append("\n")
                        .append(updateInfoBean.getDesc())
                        .append("\n");
            }
        }
        return builder.toString();
    }

    /**
     * The payload string must split on '#' into exactly two parts, which become the third and
     * fourth startBleOta arguments in order. "x#y" gives ["x", "y"]. "x" gives one part, and "x#"
     * also gives one part because split drops trailing empty strings. "x#y#z" gives three parts.
     * Every case without exactly two parts posts 1003.
     */
    public final void handleFirmwareDownloaded(Message msg) {
        String message = "downloadOverRequestFirmwareUpgrade() called with: msg = [" + msg + "]";
        Result result = (Result) msg.obj;
        String fileUrl = ((String) result.getObj());
        String[] data = fileUrl.split("#");
        if (data.length != 2 || currentBean == null) {
            mHandler.sendEmptyMessage(1003);
            return;
        }
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
        if (deviceBean == null) {
            mHandler.sendEmptyMessage(1003);
            return;
        }
        String uuid = deviceBean.getUuid();
        int type = getUpgradeTypeCode();
        TuyaHomeSdk.getBleManager().startBleOta(uuid, type, data[0], data[1], bleUpgradeListener);


    }

    /**
     * Maps module type 9 to 1 and type 1 to 0, and passes other types through unchanged. The
     * caller has already checked that currentBean is not null.
     */
    public final int getUpgradeTypeCode() {
        int type = currentBean.getType();
        if (currentBean.getType() == 9) {
            type = 1;
        } else if (currentBean.getType() == 1) {
            type = 0;
        }
        return type;
    }

    /**
     * When modules are still queued, the right label shows their count; for example, two pending
     * modules format the count text with 2. Progress is reset to 0, and startOta calls this again
     * so the view is reset once more just before the download.
     */
    public final void showUpgradingUi(BLEUpgradeBean bean) {
        otaView.showProgressBar();
        otaView.hideOperationButton();
        otaView.setSubTitle(context.getString(R.string.ota_upgrading_to) + ": V" + bean.getVersion());
        otaView.setProgressBarLeftText(true, context.getString(R.string.ota_upgrading_firmware));
        if (pendingUpgrades != null && pendingUpgrades.size() > 0) {
            String rightTxt = String.format(context.getString(R.string.ota_need_upgrade_count), pendingUpgrades.size());
            otaView.setProgressBarRightText(true, rightTxt);
        } else {
            otaView.setProgressBarRightText(true, context.getString(R.string.bluetooth_firmware_upgrade));
        }
        otaView.setDescription(bean.getUpgradingDesc());
        otaView.setBottomText(buildTypeDesc(bean));
        otaView.setCurrentProgress(0);
    }

    /**
     * Produces "typeDesc:\n<desc>\n" for the bottom text while upgrading.
     */
    public final String buildTypeDesc(BLEUpgradeBean bean) {
        StringBuilder builder = new StringBuilder();
        builder.append(bean.getTypeDesc())
                .append(":\n")
                .append(bean.getDesc()).append("\n");
        return builder.toString();
    }

    /**
     * The download goes through the model that holds mHandler; the 1004 case in handleMessage
     * turns the resulting file string into the BLE OTA call.
     */
    public final void startOta() {
        if (currentBean == null) {
            return;
        }
        showUpgradingUi(currentBean);
        this.firmwareModel.downloadFirmware(currentBean);
    }

    /**
     * Reports whether the selected module has upgrade type 2; false when nothing is selected.
     */
    public boolean isForcedUpgrade() {
        if (currentBean == null) {
            return false;
        }
        return currentBean.getUpgradeType() == 2;
    }

    /**
     * The same two conditions that checkAndStartUpgrade and validateUpgradeConditions test,
     * without showing any dialog.
     */
    public boolean isReadyForUpgrade() {
        return BleAdapterUtil.isBluetoothEnabled() && isBleOnline(deviceId);
    }

}
