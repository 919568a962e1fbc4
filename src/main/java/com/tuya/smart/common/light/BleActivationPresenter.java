/*
 * Pairs Bluetooth-discovered devices shown in a scan list, one batch at a time. Scan results come
 * in through onScanResult and are appended to the view's list with a state and a position.
 * startActivation, startAddAll or activateDevice choose devices, and checkWifiRequirement may
 * first send the user to the Wi-Fi input screen. startDeviceActivate then builds an
 * ActivationRequest with this object as listener. The activation callbacks mark rows by
 * positionInList and call activateNext, which finds the next activatable row. The fields
 * deviceList (running batch), currentDevice (device waiting on Wi-Fi input), addAllMode,
 * wifiDialogShown and plugPlayPending carry state between these steps.
 */
package com.tuya.smart.common.light;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.activator.bind.success.api.TyBindSuccessManager;
import com.tuya.smart.activator.bind.success.api.interfaces.IResultListener;
import com.tuya.smart.activator.bluescan.api.OnScanCallback;
import com.tuya.smart.activator.bluescan.api.TyDeviceBlueActiveTypeEnum;
import com.tuya.smart.activator.bluescan.api.bean.TyDeviceStateEnum;
import com.tuya.smart.activator.bluescan.api.bean.TyDiscoverDeviceData;
import com.tuya.smart.activator.bluescan.ui.R;
import com.tuya.smart.activator.bluescan.ui.viewcallback.IBlueScanDeviceView;
import com.tuya.smart.activator.core.api.ITyActiveManager;
import com.tuya.smart.activator.core.api.TyDeviceActivator;
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveErrorBean;
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean;
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveErrorCode;
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum;
import com.tuya.smart.activator.core.api.listener.ITyMeshDeviceActiveListener;
import com.tuya.smart.activator.guide.api.constant.ConfigModeEnum;
import com.tuya.smart.activator.ui.body.api.ActivatorUiBody;
import com.tuya.smart.activator.ui.kit.activity.InputWifiActivity;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;
import com.tuya.smart.android.blemesh.bean.SigMeshSearchDeviceBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Implements both the scan callback and the mesh activation listener, so one instance is
 * registered for scan results and is also set as the listener on every ActivationRequest it
 * starts.
 */
public class BleActivationPresenter implements ITyMeshDeviceActiveListener, OnScanCallback {

    public Context context;
    public IBlueScanDeviceView view;
    /**
     * Stays null until the first startDeviceActivate, which replaces it on every start; stopActive
     * does nothing while it is null.
     */
    public ITyActiveManager activeManager;
    /**
     * The batch passed to the most recent startDeviceActivate; the error, limit and finish
     * callbacks walk this list to find which rows to mark, so it has to stay the batch that is
     * actually running.
     */
    public List<TyDiscoverDeviceData> deviceList;
    /**
     * A single device held while the Wi-Fi input screen is open; startActivation activates it when
     * the user comes back, and checkWifiRequirement lets it through without asking again.
     */
    public TyDiscoverDeviceData currentDevice;
    /**
     * True while a SIGMESH_SUB batch runs, so onScanResult drops further SIGMESH_SUB results;
     * onFinish clears it.
     */
    public boolean sigMeshActive = false;
    /**
     * Set by beginScanListening; while true, onScanResult drops every ZIGBEE_SUB result.
     */
    public boolean zigbeeExcluded;
    /**
     * Makes sure the Wi-Fi prompt opens only once during an add-all run; later Wi-Fi devices are
     * queued without prompting until resetWifiDialogShown clears it.
     */
    public boolean wifiDialogShown = false;
    /**
     * Lets one plug-and-play device pass checkWifiRequirement without Wi-Fi credentials;
     * findNextActivatableDevice sets it and the single-device check uses it up.
     */
    public boolean plugPlayPending = false;
    public Map<String, Object> trackParams = new HashMap<>();
    public String canRetryMessage;
    public String failureMessage;
    /**
     * Set by startAddAll and cleared only when findNextActivatableDevice finds nothing left, so it
     * lasts for the whole chain of activateNext calls.
     */
    public boolean addAllMode;
    /**
     * Last value computed by getActiveMode; buildTrackParams reads it for the bt_type key.
     */
    public TyDeviceActiveModeEnum activeMode;
    public String zigbeeLimitTip;
    public String zigbeeGatewayId;



    // ===================== 构造与入口 =====================

    public BleActivationPresenter(Context context, IBlueScanDeviceView view) {
        this.context = context;
        this.view = view;
        deviceList = new ArrayList<>();
        // Fixed tracking keys are written once here; buildTrackParams later adds bt_type to this
        // same map.
        trackParams.put("LinkMode", 7);
        if (CurrentDeviceHolder.INSTANCE.getCurrentDevice() != null) {
            trackParams.put("category", CurrentDeviceHolder.INSTANCE.getCurrentDevice().getCategory());
        }
        canRetryMessage = context.getString(R.string.ty_activator_add_device_failure_code_3);
        failureMessage = context.getString(R.string.ty_activator_add_device_failure);
    }

    /**
     * Without a pending device this runs add-all. With a pending device it activates when Wi-Fi
     * was entered, or with no Wi-Fi only if the device supports plug-and-play; otherwise nothing
     * happens and the device stays pending.
     */
    public void startActivation() {
        if (currentDevice == null) {
            startAddAll();
        } else {
            if (!isWifiInfoEmpty()) {
                activateDevice(currentDevice);
            } else {
                if (currentDevice.supportPlugPlay()) {
                    activateDevice(currentDevice);
                }
            }
        }
    }

    public void beginScanListening() {
        // Registers for scan results only while the list is still empty, and from then on
        // ZIGBEE_SUB results are left out of the list.
        if (view.getAllData().isEmpty()) {
            zigbeeExcluded = true;
            ActiveManagerHolder.getInstance().registerScanCallback(this);
        }
    }

    public void stopScanListening() {
        // Checks the holder for null before unregistering, so this can be called even when no
        // manager was ever set up.
        if (ActiveManagerHolder.getInstance() != null) {
            ActiveManagerHolder.getInstance().unregisterScanCallback(this);
        }
    }



    // ===================== 激活相关回调（ITyMeshDeviceActiveListener） =====================

    @Override
    public void onActiveSuccess(@NotNull DeviceBean deviceBean) {
        EventTrackerHolder.getInstance().track("ble_manual_pairing_success", buildTrackParams());
        int pos;
        // For a mesh Wi-Fi gateway batch, the result is mapped to the first batch row's position
        // instead of being searched for by MAC or UUID.
        if (deviceBean.isBlueMeshWifi() && !deviceList.isEmpty() && deviceList.get(0).getLocalDeviceType().equals(TyDeviceBlueActiveTypeEnum.MESH_GW)) {
            pos = deviceList.get(0).getPositionInList();
        } else {
            pos = findPositionInList(deviceBean);
        }
        // A success that matches no row is ignored: nothing is recorded and activateNext is not
        // called.
        if (pos == -1) {
            return;
        }
        BindDeviceManager.getInstance().addSuccess(deviceBean);
        view.activateSuccess(pos);
        saveWifiPassword(pos, deviceBean);
        // Mesh-type rows do not advance here because onFinish ends their batch and calls
        // activateNext itself; any other row, or an index past the list, advances at once.
        if (pos < view.getAllData().size()) {
            if (!view.getAllData().get(pos).isSigMeshSubOrMeshSubOrMeshGW()) {
                activateNext();
            }
        } else {
            activateNext();
        }
    }

    @Override
    public void onActiveError(@NotNull TyDeviceActiveErrorBean errorBean) {
        // For mesh sub errors, a retryable error marks the row whose id matches, and a
        // non-retryable one marks the row whose MAC equals the error id. A network error marks the
        // whole batch failed and stops.
        if (errorBean.getMode().equals(TyDeviceActiveModeEnum.SIGMESH_SUB) || errorBean.getMode().equals(TyDeviceActiveModeEnum.MESH_SUB)) {
            String id = errorBean.getId();
            for (TyDiscoverDeviceData data : deviceList) {
                if (errorBean.isCanRetry()) {
                    // 可重试异常
                    if (data.getId().equals(id)) {
                        view.activateCanRetry(data.getPositionInList(), failureMessage);
                        break;
                    }
                } else {
                    if (TyDeviceActiveErrorCode.BUSINESS_NETWORK_ERROR.getErrorCode().equals(errorBean.getErrCode())) {
                        for (TyDiscoverDeviceData discoverDeviceData : deviceList) {
                            view.activateFailure(discoverDeviceData.getPositionInList(), failureMessage);
                        }
                        break;
                    } else {
                        if (data.getMac().equals(id)) {// 不可重试异常
                            view.activateFailure(data.getPositionInList(), failureMessage);
                            break;
                        }
                    }
                }
            }
        } else if (errorBean.getMode() == TyDeviceActiveModeEnum.BLE_WIFI) {
            String id = errorBean.getId();
            if (errorBean.isCanRetry()) {
                // 可重试异常
                if (addAllMode) {
                    for (TyDiscoverDeviceData data : view.getAllData()) {
                        if (data.getDeviceState() == TyDeviceStateEnum.DEVICE_PROCESS_STATE) {
                            if (data.isNeedWifiDevice()) {
                                if (data.getLocalDeviceType() == TyDeviceBlueActiveTypeEnum.BLE_WIFI) {
                                    view.activateCanRetry(data.getPositionInList(), canRetryMessage);
                                } else {
                                    view.activateFailure(data.getPositionInList(), failureMessage);
                                }
                            }

                        }
                    }
                } else {
                    for (TyDiscoverDeviceData data : deviceList) {
                        if (TextUtils.equals(data.getUuid(), id)) {
                            view.activateCanRetry(data.getPositionInList(), canRetryMessage);
                            break;
                        }
                    }
                }
                // Clears the stored Wi-Fi name, password and token after a retryable error, so
                // isWifiInfoEmpty turns true and the next attempt goes through the Wi-Fi prompt
                // again.
                view.resetWifiNamePwdAndToken();
            } else {
                for (TyDiscoverDeviceData data : deviceList) {
                    if (TextUtils.equals(data.getUuid(), id)) {// 不可重试异常
                        view.activateFailure(data.getPositionInList(), failureMessage);
                        break;
                    }
                }
            }
        } else if (errorBean.getMode() == TyDeviceActiveModeEnum.ZIGBEE_SUB) {
            String tip = failureMessage;
            if (TextUtils.equals(errorBean.getErrCode(), "207026")) {
                // 超出组网子设备的数量限制
                tip = zigbeeLimitTip;
            }
            for (TyDiscoverDeviceData data : deviceList) {
                view.activateFailure(data.getPositionInList(), tip);
            }
        } else { // 其余情况只有失败
            for (TyDiscoverDeviceData data : deviceList) {
                view.activateFailure(data.getPositionInList(), failureMessage);
            }
        }
        // SIGMESH_SUB, MESH_SUB and MESH_GW errors neither advance nor send the failure event
        // here; their batch waits for onFinish. For example, a single failed MESH_SUB node leaves
        // the other nodes of the batch still running.
        if (!(errorBean.getMode().equals(TyDeviceActiveModeEnum.SIGMESH_SUB)
                || errorBean.getMode().equals(TyDeviceActiveModeEnum.MESH_SUB)
                || errorBean.getMode().equals(TyDeviceActiveModeEnum.MESH_GW))) {
            activateNext();
            EventTrackerHolder.getInstance().track("ble_manual_pairing_failed", buildTrackParams());
        }
    }

    @Override
    public void onActiveLimit(@NotNull TyDeviceActiveLimitBean limitBean) {
        // Records the limit, fails the first row whose non-empty UUID matches and shows the next
        // button. It then always advances, even when no row matched.
        EventTrackerHolder.getInstance().track("ble_manual_pairing_failed", buildTrackParams());
        BindDeviceManager.getInstance().recordLimit(limitBean);
        String id = limitBean.getUuid();
        for (TyDiscoverDeviceData data : deviceList) {
            if (!TextUtils.isEmpty(data.getUuid()) && data.getUuid().equals(id)) {
                view.activateFailure(data.getPositionInList(), failureMessage);
                view.showNextBtn();
                break;
            }
        }
        activateNext();
    }

    @Override
    public void onDeviceFound(@NotNull String uuid) {
    }

    @Override
    public void onDeviceBound(@NotNull String uuid) {
    }

    @Override
    public void onFinish() {
        // Any batch row not yet complete when the batch ends is marked failed, including rows
        // still in progress or retryable.
        for (TyDiscoverDeviceData data : deviceList) {
            if (data.getDeviceState() == TyDeviceStateEnum.DEVICE_COMPLETE_STATE) {
                continue;
            }
            view.activateFailure(data.getPositionInList(), failureMessage);
        }
        // Clears the flag only for a SIGMESH_SUB batch, so SIGMESH_SUB scan results are accepted
        // again before the next device starts.
        if (TyDeviceBlueActiveTypeEnum.SIGMESH_SUB.equals(deviceList.get(0).getLocalDeviceType())) {
            sigMeshActive = false;
        }
        activateNext();
    }


    // ===================== 设备激活逻辑 =====================

    public void activateDevice(TyDiscoverDeviceData currentDevice) {
        // A null device, for example from activateNext when nothing is left, ends the chain here.
        if (currentDevice == null) return;
        List<TyDiscoverDeviceData> activeList = new ArrayList<>();
        // Mesh sub devices are activated as a batch of the same type. For example, with rows A
        // (SIGMESH_SUB, add), B (SIGMESH_SUB, retry) and C (BLE_WIFI, add), tapping A activates
        // [A, B].
        if (TyDeviceBlueActiveTypeEnum.SIGMESH_SUB.equals(currentDevice.getLocalDeviceType())
                || TyDeviceBlueActiveTypeEnum.MESH_SUB.equals(currentDevice.getLocalDeviceType())) {
            // 处理批量激活逻辑（SigMeshSub、MeshSub）
            if (TyDeviceBlueActiveTypeEnum.SIGMESH_SUB.equals(currentDevice.getLocalDeviceType())) {
                for (TyDiscoverDeviceData data : view.getAllData()) {
                    if (TyDeviceBlueActiveTypeEnum.SIGMESH_SUB == data.getLocalDeviceType()
                            && (data.getDeviceState() == TyDeviceStateEnum.DEVICE_RETRY_STATE || data.getDeviceState() == TyDeviceStateEnum.DEVICE_ADD_STATE || data.isActivatable())) {
                        activeList.add(data);
                    }
                }
            }
            // For MESH_SUB the batch holds every activatable MESH_SUB row, and the tapped device
            // is added if it was not already included.
            if (TyDeviceBlueActiveTypeEnum.MESH_SUB == currentDevice.getLocalDeviceType()) {
                for (TyDiscoverDeviceData data : view.getAllData()) {
                    if (data.getLocalDeviceType() == TyDeviceBlueActiveTypeEnum.MESH_SUB && data.isActivatable()) {
                        activeList.add(data);
                    }
                }
                if (!activeList.contains(currentDevice)) {
                    activeList.add(currentDevice);
                }
            }
        } else {
            // Normal，单设备激活
            activeList.add(currentDevice);
        }

        // Only the tapped device is checked, never the whole batch; a one-element list always
        // takes the single-device path of checkWifiRequirement.
        boolean needInput = checkWifiRequirement(Arrays.asList(currentDevice));
        if (!needInput) return;
        // While another device is mid-activation with non-zero progress, the batch is handed to
        // the view and not started here.
        if (findProcessingDevice() != null) {
            view.processDeviceStatus(activeList);
        } else {
            // Clearing the pending device here means a later return from Wi-Fi input does not
            // start it a second time.
            this.currentDevice = null;
            startDeviceActivate(activeList);
        }
    }

    public void activateNext() {
        activateDevice(findNextActivatableDevice());
    }

    public void stopActive() {
        if (activeManager == null) return;
        activeManager.stopActive();
    }

    /**
     * Counts as empty only when both name and password are empty; a name with an empty password
     * counts as present.
     */
    public final boolean isWifiInfoEmpty() {
        return TextUtils.isEmpty(view.getWifiName()) && TextUtils.isEmpty(view.getWifiPwd());
    }

    public void resetWifiDialogShown() {
        wifiDialogShown = false;
    }



    // ===================== Wi-Fi输入与检查 =====================

    public void startAddAll() {
        // Add-all clears any pending single device and turns on addAllMode before the Wi-Fi check,
        // so a return from Wi-Fi input through startActivation comes back here.
        currentDevice = null;
        addAllMode = true;
        List<TyDiscoverDeviceData> addList = new ArrayList<>();
        for (TyDiscoverDeviceData data : view.getAllData()) {
            if (data.getDeviceState() == TyDeviceStateEnum.DEVICE_ADD_STATE ||
                    data.getDeviceState() == TyDeviceStateEnum.DEVICE_RETRY_STATE) {
                addList.add(data);
            }
        }
        // May open the Wi-Fi input and stop; rows needing no Wi-Fi wait until the user comes back.
        if (!checkWifiRequirement(addList)) return;
        // Add or retry rows start the chain. Otherwise a toast says add-all is already running
        // when rows are in progress, or that everything is finished.
        if (hasDeviceInState(TyDeviceStateEnum.DEVICE_ADD_STATE) ||
                hasDeviceInState(TyDeviceStateEnum.DEVICE_RETRY_STATE)) {
            view.startAllDeviceActivate();
            activateNext();
        } else if (hasDeviceInState(TyDeviceStateEnum.DEVICE_PROCESS_STATE)) {
            ToastUtil2.showLongToast(context, R.string.ty_activator_has_clicked_add_all);
        } else {
            ToastUtil2.showLongToast(context, context.getString(R.string.ty_activator_add_all_finish));
        }
    }

    /**
     * Returns true when activation may go ahead and false after it has opened the Wi-Fi input
     * screen. Single devices and lists follow different rules.
     */
    public final boolean checkWifiRequirement(List<TyDiscoverDeviceData> deviceDataList) {
        if (deviceDataList.size() == 1) {
            // A different pending device is dropped so that this one can become the pending device
            // below.
            if (currentDevice != null && currentDevice != deviceDataList.get(0)) {
                currentDevice = null;
            }
            TyDiscoverDeviceData data = deviceDataList.get(0);
            if (data.isNeedWifiDevice()) {
                if (isWifiInfoEmpty()) {
                    // Lightning and ZIGBEE_SUB devices need no credentials. A plug-and-play device
                    // passes only when it is the pending device coming back from input, or once
                    // through plugPlayPending.
                    if (data.supportLightning() || TyDeviceBlueActiveTypeEnum.ZIGBEE_SUB == data.getLocalDeviceType()) {
                        return true;
                    }
                    if (data.supportPlugPlay()) {
                        if (currentDevice != null) {
                            return true;
                        }
                        if (plugPlayPending) {
                            plugPlayPending = false;
                            return true;
                        }
                    }
                } else {
                    // With credentials entered, the device passes in add-all mode or when it is
                    // the pending device. Otherwise, for example on a first tap of a BLE Wi-Fi
                    // device with no pending device, it still becomes pending and the input screen
                    // opens.
                    if (addAllMode) {
                        return true;
                    }
                    if (currentDevice != null) {
                        return true;
                    }
                }
                // Trace: device D needs Wi-Fi and none is entered, so D becomes pending, input
                // opens and false is returned; after input, startActivation calls
                // activateDevice(D), currentDevice is D and the check passes.
                currentDevice = data;
                InputWifiActivity.actionStart(context, 388);
                return false;
            } else {
                return true;
            }
        }

        // Once the prompt has been shown, later lists pass and set plugPlayPending, so the next
        // single plug-and-play check passes without credentials.
        if (wifiDialogShown) {
            plugPlayPending = true;
            return true;
        }
        // The first add or retry row that needs Wi-Fi while none is entered opens the input, only
        // once per wifiDialogShown cycle.
        for (TyDiscoverDeviceData data : deviceDataList) {
            if (data.isNeedWifiDevice()
                    && isWifiInfoEmpty()
                    && (data.getDeviceState() == TyDeviceStateEnum.DEVICE_ADD_STATE || data.getDeviceState() == TyDeviceStateEnum.DEVICE_RETRY_STATE)) {
                wifiDialogShown = true;
                InputWifiActivity.actionStart(context, 388);
                return false;
            }
        }
        return true;
    }



    // ===================== 设备状态与列表处理 =====================

    @Override
    public void onScanResult(TyDiscoverDeviceData deviceData) {
        // Unnamed devices get a default label before being shown, including in the Wi-Fi confirm
        // text.
        if (TextUtils.isEmpty(deviceData.getDeviceName())) {
            deviceData.setDeviceName(context.getString(R.string.config_new_device));
        }
        if (sigMeshActive && TyDeviceBlueActiveTypeEnum.SIGMESH_SUB.equals(deviceData.getLocalDeviceType())) {
            return;
        }
        if (zigbeeExcluded && deviceData.getLocalDeviceType() == TyDeviceBlueActiveTypeEnum.ZIGBEE_SUB) {
            return;
        }
        // In add-all mode, the first new Wi-Fi device with no credentials opens the confirm
        // dialog, whose callbacks add the row. Later ones join as add rows without a prompt, and
        // every other device joins straight away in the process state.
        if (addAllMode) {
            if (deviceData.isNeedWifiDevice() && isWifiInfoEmpty()) {
                if (wifiDialogShown) {
                    deviceData.setDeviceState(TyDeviceStateEnum.DEVICE_ADD_STATE);
                    // The position is the list size before the row is added, so positions follow
                    // append order and later callbacks use them as indexes into the view list.
                    deviceData.setPositionInList(view.getAllData().size());
                    view.isFindDevice(deviceData);
                } else {
                    wifiDialogShown = true;
                    showWifiConfirmDialog(deviceData);
                }
            } else {
                deviceData.setDeviceState(TyDeviceStateEnum.DEVICE_PROCESS_STATE);
                deviceData.setPositionInList(view.getAllData().size());
                view.isFindDevice(deviceData);
            }
        } else {
            // Outside add-all, every accepted result waits in the add state for the user to start
            // it.
            deviceData.setDeviceState(TyDeviceStateEnum.DEVICE_ADD_STATE);
            deviceData.setPositionInList(view.getAllData().size());
            view.isFindDevice(deviceData);
        }
    }

    /**
     * Both buttons add the row in the add state; confirm also makes it the pending device and
     * opens the Wi-Fi input.
     */
    public final void showWifiConfirmDialog(TyDiscoverDeviceData deviceData) {
        FamilyDialogUtils.showConfirmAndCancelDialog(context,
                deviceData.getDeviceName() + context.getString(R.string.ty_activator_comfirm_wifi),
                "",
                new FamilyDialogUtils.ConfirmAndCancelListener() {
                    @Override
                    public void onConfirmClick() {
                        deviceData.setDeviceState(TyDeviceStateEnum.DEVICE_ADD_STATE);
                        deviceData.setPositionInList(view.getAllData().size());
                        view.isFindDevice(deviceData);
                        currentDevice = deviceData;
                        InputWifiActivity.actionStart(context, 388);
                    }

                    @Override
                    public void onCancelClick() {
                        deviceData.setDeviceState(TyDeviceStateEnum.DEVICE_ADD_STATE);
                        deviceData.setPositionInList(view.getAllData().size());
                        view.isFindDevice(deviceData);
                    }
                });
    }

    /**
     * Synchronized because callbacks, taps and the scan can all call activateNext. Returns null
     * while the head of the running batch is in the process state with zero progress, meaning that
     * batch has not reported any progress yet.
     */
    public final synchronized TyDiscoverDeviceData findNextActivatableDevice() {
        if (deviceList != null && !deviceList.isEmpty() && deviceList.get(0).getProcess() == 0 && deviceList.get(0).getDeviceState() == TyDeviceStateEnum.DEVICE_PROCESS_STATE) {
            return null;
        }
        TyDiscoverDeviceData nextDevice = null;
        for (TyDiscoverDeviceData data : view.getAllData()) {
            // Lightning rows, and ZIGBEE_SUB rows when no gateway is set, are never chosen; the
            // first activatable row in list order wins.
            if (data.supportLightning()) continue;
            if (TextUtils.isEmpty(zigbeeGatewayId) && data.getLocalDeviceType() == TyDeviceBlueActiveTypeEnum.ZIGBEE_SUB) {
                continue;
            }
            if (data.isActivatable()) {
                nextDevice = data;
                break;
            }
        }
        // Finding nothing ends add-all mode. Otherwise plugPlayPending follows the chosen device,
        // so checkWifiRequirement lets a plug-and-play device through without Wi-Fi.
        if (nextDevice == null) {
            addAllMode = false;
        } else {
            if (nextDevice.supportPlugPlay()) {
                plugPlayPending = true;
            } else {
                plugPlayPending = false;
            }
        }
        return nextDevice;
    }

    /**
     * Uses the same skip rules as findNextActivatableDevice and counts only process-state rows
     * with non-zero progress, so rows just queued as process in add-all do not block
     * activateDevice.
     */
    public final TyDiscoverDeviceData findProcessingDevice() {
        for (TyDiscoverDeviceData data : view.getAllData()) {
            if (TextUtils.isEmpty(zigbeeGatewayId) && data.getLocalDeviceType() == TyDeviceBlueActiveTypeEnum.ZIGBEE_SUB) {
                continue;
            }
            if (data.supportLightning()) continue;
            if (TyDeviceStateEnum.DEVICE_PROCESS_STATE.equals(data.getDeviceState()) && data.getProcess() != 0) {
                return data;
            }
        }
        return null;
    }

    public final boolean hasDeviceInState(TyDeviceStateEnum state) {
        for (TyDiscoverDeviceData data : view.getAllData()) {
            if (data.getDeviceState() == state) return true;
        }
        return false;
    }

    /**
     * Unlike findProcessingDevice, this does not skip lightning or gateway-less ZIGBEE_SUB rows,
     * so they count for the exit and feedback prompts.
     */
    public final boolean hasProcessingDevice() {
        for (TyDiscoverDeviceData data : view.getAllData()) {
            if (TyDeviceStateEnum.DEVICE_PROCESS_STATE.equals(data.getDeviceState()) && data.getProcess() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Retryable rows are counted together with failed ones; reportActivateCount uses the total.
     */
    public final int countFailedDevices() {
        int failCount = 0;
        for (TyDiscoverDeviceData data : view.getAllData()) {
            if (data.getDeviceState() == TyDeviceStateEnum.DEVICE_FAIL_STATE || data.getDeviceState() == TyDeviceStateEnum.DEVICE_RETRY_STATE) {
                failCount++;
            }
        }
        return failCount;
    }

    public void cancelDevice(TyDiscoverDeviceData deviceData) {
        if (deviceData == null) return;
        int position = deviceData.getPositionInList();
        // An out-of-range position is ignored, so a row that has already been removed cannot be
        // cancelled twice.
        if (position >= view.getAllData().size() || position < 0) return;
        boolean needShow = false;
        // needShow is true when the row belongs to the running batch, matched by position.
        for (TyDiscoverDeviceData data : deviceList) {
            if (data.getPositionInList() == deviceData.getPositionInList()) {
                needShow = true;
                break;
            }
        }
        if (needShow) {
            int processCount = 0;
            for (TyDiscoverDeviceData data : deviceList) {
                if (data.getDeviceState() == TyDeviceStateEnum.DEVICE_PROCESS_STATE) {
                    processCount++;
                }
            }
            // With more than one batch row in progress, the user confirms first. For example, in
            // batch [A, B, C] all in progress, cancelling B names A as next and passes remainCount
            // 2, which selects the multi-device text.
            if (processCount > 1) {
                String nextName = deviceList.get(0).getDeviceName().equals(deviceData.getDeviceName())
                        ? deviceList.get(1).getDeviceName()
                        : deviceList.get(0).getDeviceName();
                confirmStopActivate(deviceData.getDeviceName(), nextName, processCount - 1);
                return;
            }
            // Cancelling a plug-and-play device drops the pending device so that startActivation
            // does not restart it.
            if (deviceData.supportPlugPlay()) {
                currentDevice = null;
            }
            // With a single running device, stop the manager, cancel the row and move on. A row
            // outside the batch is only cancelled in the view.
            stopActive();
            view.activateCancel(position);
            activateNext();
        } else {
            view.activateCancel(position);
        }
    }



    // ===================== 设备激活流程与网络 =====================

    public final void startDeviceActivate(List<TyDiscoverDeviceData> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // deviceList is replaced before starting, so the callbacks of this run map results against
        // this batch.
        deviceList = list;
        view.startDeviceActivate(list);
        // UUID, scan bean and mode come from the first element only; activateDevice builds each
        // batch from a single device type.
        String id = list.get(0).getUuid();
        TyDeviceBlueActiveTypeEnum deviceType = list.get(0).getLocalDeviceType();
        ActivationRequest request = new ActivationRequest();
        request.setContext(context);
        request.setSsid(view.getWifiName());
        request.setPassword(view.getWifiPwd());
        request.setToken(view.getToken());
        request.setScanDeviceBean(toScanDeviceBean(list.get(0)));
        request.setUuid(id);
        // Activation times out after 120000 ms, which is two minutes.
        request.setTimeoutMillis(120000L);
        request.setActiveMode(getActiveMode(deviceType));
        if (TyDeviceBlueActiveTypeEnum.ZIGBEE_SUB.equals(deviceType)) {
            request.setZigbeeGatewayId(zigbeeGatewayId);
        }
        // For mesh types each row's raw data string is parsed as JSON into a search bean, using
        // the SigMesh subclass for SIGMESH_SUB, and the whole batch is sent as the search list.
        if (TyDeviceBlueActiveTypeEnum.SIGMESH_SUB.equals(deviceType)
                || TyDeviceBlueActiveTypeEnum.MESH_SUB.equals(deviceType)
                || TyDeviceBlueActiveTypeEnum.MESH_GW.equals(deviceType)) {
            List<SearchDeviceBean> deviceBeans = new ArrayList<>();
            for (TyDiscoverDeviceData deviceData : list) {
                deviceBeans.add(JSON.parseObject(deviceData.getData(), (TyDeviceBlueActiveTypeEnum.SIGMESH_SUB.equals(deviceType)) ? SigMeshSearchDeviceBean.class : SearchDeviceBean.class));
            }
            request.setSearchDevices(deviceBeans);
        }
        if (TyDeviceBlueActiveTypeEnum.SIGMESH_SUB.equals(deviceType)) {
            // Set before startActive so that SIGMESH_SUB scan results arriving during activation
            // are already filtered out.
            sigMeshActive = true;
        }
        request.setListener(this);
        activeManager = TyDeviceActivator.INSTANCE.getActiveManager();
        activeManager.startActive(request);
        // One start event per search device for mesh batches, otherwise one event; activeMode was
        // set above by getActiveMode, so bt_type is current.
        if (request.getSearchDevices() != null && !request.getSearchDevices().isEmpty()) {
            for (SearchDeviceBean bean : request.getSearchDevices()) EventTrackerHolder.getInstance().track("ble_manual_pairing_start", buildTrackParams());
        } else {
            EventTrackerHolder.getInstance().track("ble_manual_pairing_start", buildTrackParams());
        }
    }

    /**
     * Until a gateway id is set, ZIGBEE_SUB rows are skipped when choosing or checking devices;
     * the tip is used for the 207026 error.
     */
    public void setZigbeeGatewayAndTip(String zigbeeGatewayId, String zigbeeGwName) {
        this.zigbeeGatewayId = zigbeeGatewayId;
        zigbeeLimitTip = ZigbeeTipFormatter.format(context, R.string.ty_activator_zigbeesub_limit_tip, zigbeeGwName);
    }


    // ===================== 激活完成与页面跳转 =====================

    public final void showBindSuccess() {
        // Stops all rows, prepares the bind record and reports counts before the success screen
        // opens; the listener decides cleanup when that screen returns.
        view.stopAllActivate();
        BindDeviceManager.getInstance().prepare();
        reportActivateCount();
        TyBindSuccessManager.INSTANCE.showBindSuccess((Activity) context, 3, false, false);
        TyBindSuccessManager.INSTANCE.setResultListener(new IResultListener() {
            @Override
            public void bdpdqbp(boolean isContinue, @NotNull List<String> devIds) {
                // 仅有一个成功设备且未被保留时，删除该设备
                if (!BindDeviceManager.getInstance().getSuccessDevices().isEmpty() && BindDeviceManager.getInstance().getSuccessDevices().size() == 1) {
                    if (isContinue && devIds != null && !devIds.contains(BindDeviceManager.getInstance().getSuccessDevices().get(0).getDevId())) {
                        DeviceRemover.getInstance().removeDevice(BindDeviceManager.getInstance().getSuccessDevices().get(0).getDevId());
                    }
                }
                BindDeviceManager.getInstance().clear();
                ((Activity) context).finish();
            }
        });
    }

    /**
     * Exits without the success screen, clearing the bind record after the counts are reported.
     */
    public final void exitActivation() {
        view.stopAllActivate();
        reportActivateCount();
        BindDeviceManager.getInstance().clear();
        ActivatorExitHelper.exit((Activity) context, 1);
    }



    // ===================== 退出与确认 =====================

    public void confirmExit() {
        // Asks for confirmation only while a row is in progress with non-zero progress; cancel
        // keeps the user on this screen.
        if (hasProcessingDevice()) {
            FamilyDialogUtils.showConfirmAndCancelDialog(context,
                    context.getString(R.string.ty_activator_pairing_comfirm_adding),
                    "",
                    new FamilyDialogUtils.ConfirmAndCancelListener() {
                        @Override
                        public void onConfirmClick() {
                            showBindSuccess();
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    });
        } else {
            showBindSuccess();
        }
    }

    public void confirmAddAndExit() {
        // Checks in order: an in-progress row shows the adding warning first, then any add or
        // retry row shows the not-added warning. Each dialog's confirm exits; with neither, it
        // exits at once.
        for (TyDiscoverDeviceData data : view.getAllData()) {
            if (TyDeviceStateEnum.DEVICE_PROCESS_STATE.equals(data.getDeviceState()) && data.getProcess() != 0) {
                showMessageDialog(context.getString(R.string.ty_activator_pairing_comfirm_adding));
                return;
            }
        }
        for (TyDiscoverDeviceData data : view.getAllData()) {
            if (data.getDeviceState().equals(TyDeviceStateEnum.DEVICE_ADD_STATE) ||
                    data.getDeviceState().equals(TyDeviceStateEnum.DEVICE_RETRY_STATE)) {
                showMessageDialog(context.getString(R.string.ty_activator_pairing_comfirm_not_add));
                return;
            }
        }
        exitActivation();
    }

    public void showFeedbackDialog(TyDiscoverDeviceData data) {
        // Starts guided BLE Wi-Fi activation for the row's product and leaves this flow, asking
        // first when a row is in progress; both buttons return true.
        if (hasProcessingDevice()) {
            FamilyDialogUtils.bdpdqbp(context,
                    context.getString(R.string.ty_activator_feedback_alert_title),
                    context.getString(R.string.ty_activator_feedback_alert_message),
                    context.getString(R.string.ty_activator_feedback_alert_sure),
                    context.getString(R.string.ty_activator_feedback_alert_cancel),
                    new BooleanConfirmAndCancelListener() {
                        @Override
                        public boolean onConfirm(Object o) {
                            ActivatorUiBody.INSTANCE.startActivatorWithType((Activity) context,
                                    ConfigModeEnum.BLE_WIFI.getType(),
                                    data.getProductId());
                            exitActivation();
                            return true;
                        }

                        @Override
                        public boolean onCancel(Object o) {
                            return true;
                        }
                    }
            );
        } else {
            ActivatorUiBody.INSTANCE.startActivatorWithType((Activity) context,
                    ConfigModeEnum.BLE_WIFI.getType(), data.getProductId());
            exitActivation();
        }
    }



    // ===================== 辅助方法与UI相关 =====================

    @SuppressLint("StringFormatMatches")
    public final void confirmStopActivate(String currentName, String nextName, int remainCount) {
        // remainCount of two or more picks the multi-device text with name and count; a count of
        // one uses the single-device text.
        FamilyDialogUtils.showConfirmAndCancelDialog(context,
                String.format(context.getString(R.string.ty_activator_activate_stop_dialog_title), currentName),
                remainCount >= 2 ?
                        String.format(context.getString(R.string.ty_activator_activate_stop_dialog_content_muti_device), nextName, remainCount) :
                        String.format(context.getString(R.string.ty_activator_activate_stop_dialog_content_one_device), nextName),
                new FamilyDialogUtils.ConfirmAndCancelListener() {
                    @Override
                    public void onConfirmClick() {
                        // Stops the manager and cancels every batch row that is neither complete
                        // nor failed, so retryable and in-progress rows are cancelled, then moves
                        // on to the next device.
                        stopActive();
                        for (TyDiscoverDeviceData data : deviceList) {
                            if (data.getDeviceState() == TyDeviceStateEnum.DEVICE_COMPLETE_STATE || data.getDeviceState() == TyDeviceStateEnum.DEVICE_FAIL_STATE) {
                                continue;
                            }
                            int position = data.getPositionInList();
                            view.activateCancel(position);
                        }
                        activateNext();
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
    }

    /**
     * Confirm leaves through exitActivation; cancel only closes the dialog.
     */
    public final void showMessageDialog(String title) {
        FamilyDialogUtils.showConfirmAndCancelDialog(context,
                title,
                "",
                new FamilyDialogUtils.ConfirmAndCancelListener() {
                    @Override
                    public void onConfirmClick() {
                        exitActivation();
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
    }

    public final void reportActivateCount() {
        // Reports only when at least one device succeeded or failed. The first value is success
        // plus failed records, and the second counts failed or retryable rows in the view.
        if (BindDeviceManager.getInstance().getSuccessDevices().size() + BindDeviceManager.getInstance().getFailedDevices().size() > 0) {
            EventTrackerHolder.getInstance().reportCount(BindDeviceManager.getInstance().getSuccessDevices().size() + BindDeviceManager.getInstance().getFailedDevices().size(), countFailedDevices());
        }
    }

    /**
     * Maps the scan type to an activation mode and stores it in activeMode. BLE_WIFI without
     * credentials falls back to MULT_BLE, and unknown types fall back to SINGLE_BLE.
     */
    public final TyDeviceActiveModeEnum getActiveMode(TyDeviceBlueActiveTypeEnum deviceType) {
        switch (deviceType) {
            case SIGMESH_SUB:
                activeMode = TyDeviceActiveModeEnum.SIGMESH_SUB;
                break;
            case MESH_SUB:
                activeMode = TyDeviceActiveModeEnum.MESH_SUB;
                break;
            case MESH_GW:
                activeMode = TyDeviceActiveModeEnum.MESH_GW;
                break;
            case LIGHTNING:
                activeMode = TyDeviceActiveModeEnum.LIGHTNING;
                break;
            case SINGLE_BLE:
                activeMode = TyDeviceActiveModeEnum.SINGLE_BLE;
                break;
            case BLE_CAT1:
                activeMode = TyDeviceActiveModeEnum.BLE_CAT1;
                break;
            case BLE_WIFI:
                if (!isWifiInfoEmpty()) {
                    activeMode = TyDeviceActiveModeEnum.BLE_WIFI;
                } else {
                    activeMode = TyDeviceActiveModeEnum.MULT_BLE;
                }
                break;
            case MULT_BLE:
                activeMode = TyDeviceActiveModeEnum.MULT_BLE;
                break;
            case ZIGBEE_SUB:
                activeMode = TyDeviceActiveModeEnum.ZIGBEE_SUB;
                break;
            default:
                activeMode = TyDeviceActiveModeEnum.SINGLE_BLE;
                break;
        }
        return activeMode;
    }

    /**
     * Copies scan fields into a new bean; a null input gives an empty bean, not null.
     */
    public final ScanDeviceBean toScanDeviceBean(TyDiscoverDeviceData data) {
        ScanDeviceBean deviceBean = new ScanDeviceBean();
        if (data != null) {
            deviceBean.setUuid(data.getUuid());
            deviceBean.setConfigType(data.getConfigType());
            deviceBean.setData(data.getData());
            deviceBean.setFlag(data.getFlag());
            deviceBean.setId(data.getId());
            deviceBean.setIsbind(data.getIsbind());
            deviceBean.setMac(data.getMac());
            deviceBean.setName(data.getName());
            deviceBean.setAddress(data.getAddress());
            deviceBean.setProductId(data.getProductId());
            deviceBean.setDeviceType(data.getDeviceType());
            deviceBean.setProviderName(data.getProviderName());
        }
        return deviceBean;
    }

    /**
     * Mesh devices without Wi-Fi are matched by MAC, ZIGBEE_SUB devices by node id against the row
     * UUID, and all others by UUID; -1 means no row matched.
     */
    public final int findPositionInList(DeviceBean deviceBean) {
        if (deviceBean == null) return -1;
        if (deviceBean.isBleMesh() && !deviceBean.isBleMeshWifi()) {
            String mac = deviceBean.getMac();
            for (TyDiscoverDeviceData data : view.getAllData()) {
                if (data.getMac().equals(mac)) {
                    return data.getPositionInList();
                }
            }
        } else if (deviceBean.isZigBeeSubDev()) {
            for (TyDiscoverDeviceData data : view.getAllData()) {
                if (deviceBean.getNodeId().equals(data.getUuid())) {
                    return data.getPositionInList();
                }
            }
        } else {
            String uuid = deviceBean.getUuid();
            for (TyDiscoverDeviceData data : view.getAllData()) {
                if (uuid.equals(data.getUuid())) {
                    return data.getPositionInList();
                }
            }
        }
        return -1;
    }

    /**
     * Saves the password only for BLE_WIFI rows, skipping plug-and-play devices whose Wi-Fi enable
     * state is 1 and lightning devices. The key is the prefix plus the current SSID, so each
     * network keeps its own entry.
     */
    public final void saveWifiPassword(int index, DeviceBean deviceBean) {
        TyDiscoverDeviceData data = view.getAllData().get(index);
        if (data != null && deviceBean != null && data.getLocalDeviceType() == TyDeviceBlueActiveTypeEnum.BLE_WIFI) {
            if (data.supportPlugPlay() && deviceBean.getWifiEnableState() == 1) {
                return;
            }
            if (data.supportLightning()) {
                return;
            }
            HomePreferences.putString("TY_WIFI_PASSWD" + view.getWifiName(), view.getWifiPwd());
        }
    }

    /**
     * Changes the shared map in place and returns that same map each time, so every event carries
     * the latest bt_type.
     */
    public final Map<String, Object> buildTrackParams() {
        trackParams.put("bt_type", activeMode.getType());
        return trackParams;
    }
}
