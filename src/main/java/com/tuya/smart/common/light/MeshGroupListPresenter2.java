/*
 * Drives a screen that creates a mesh light group or edits the members of an existing one by
 * moving devices between a selected and an unselected list. The constructor reads the intent,
 * picks create or edit mode and loads candidate devices, either from the local mesh device list or
 * from a server query for the group. On confirm, create mode first obtains a free local group id,
 * asks for a name and adds the group, and then both modes diff the current selection against the
 * snapshot taken at load time. The resulting add and delete lists are synced device by device
 * behind a progress dialog, and a handler message finally refreshes caches and closes the
 * activity.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshDevice;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.user.api.IQurryDomainCallback;
import com.tuya.smart.commonbiz.api.AbsDeviceService;
import com.tuya.smart.commonbiz.api.OnDeviceServiceListener;
import com.tuya.smart.group.R;
import com.tuya.smart.group.activity.bluemesh.MeshGroupListActivity;
import com.tuya.smart.group.adapter.AddGroupDeviceResultAdapter;
import com.tuya.smart.group.bean.UpdateGroupDeviceFailBean;
import com.tuya.smart.group.mvp.contract.present.IMeshGroupListPresenter;
import com.tuya.smart.group.mvp.contract.view.IMeshGroupDeviceListView;
import com.tuya.smart.group.usecase.bean.MeshGroupFailBean;
import com.tuya.smart.group.usecase.callback.IMeshGetEnableGroupCallback;
import com.tuya.smart.group.usecase.callback.IMeshOperateGroupListener;
import com.tuya.smart.home.sdk.api.ILightTuyaHome;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.ILightTuyaGroup;
import com.tuya.smart.sdk.api.bluemesh.IAddGroupCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.GroupDeviceBean;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MeshGroupListPresenter2 extends BasePresenter implements IMeshGroupListPresenter {

    /**
     * Delay in milliseconds between showing the progress dialog and starting the device sync.
     */
    private static final int TICK = 1000;

    /**
     * What codes for mHandler; MSG_FAIL, MSG_SAVE_FAIL and MSG_UPDATE_FAIL expect a Result in obj,
     * and MSG_FINISH_ACTIVITY expects a Long group id.
     */
    private static final int MSG_FAIL = 1;
    private static final int MSG_DEVICE_LIST = 2;
    private static final int MSG_SAVE_FAIL = 3;
    private static final int MSG_FINISH_ACTIVITY = 4;
    private static final int MSG_UPDATE_FAIL = 5;
    private static final int MSG_UPDATE_SUCCESS = 6;
    private static final int MSG_SAVE_SUCCESS = 8;

    public String meshId;

    /**
     * Category key of the group being built; isSameProductType compares each device against it,
     * and in edit mode it is replaced by the existing group's category.
     */
    public String vendorId;

    public IMeshGroupDeviceListView view;

    /**
     * Mesh device handle built from meshId; used to add the group in create mode and released in
     * onDestroy.
     */
    public ITuyaBlueMeshDevice blueMeshDevice;

    /**
     * Id passed in by the caller; in create mode that device is preselected if it is online.
     */
    public String devId;

    // 1: create a new group, 2: edit an existing group
    public int mode = 0;
    /**
     * Working lists shown by the view; onClickSelect moves a device from one to the other.
     */
    public ArrayList<DeviceBean> unselectedDevices = new ArrayList<>();
    public ArrayList<DeviceBean> selectedDevices = new ArrayList<>();

    /**
     * Supplies free local group ids and performs the per-device add and remove sync.
     */
    public GroupDeviceUpdater meshHelper;
    public GroupBean groupBean;

    /**
     * Snapshot of membership at load time; getAddDevices and getDeleteDevices diff the working
     * lists against it.
     */
    public ArrayList<DeviceBean> originalUnselectedDevices = new ArrayList<>();
    public ArrayList<DeviceBean> originalSelectedDevices = new ArrayList<>();

    public String groupName;
    public long groupId;


    /**
     * Kept so showRenameDialog can refuse to open a second dialog while one is showing.
     */
    public Dialog renameDialog;

    /**
     * Looked up in initData; its listener is registered there and unregistered in onDestroy.
     */
    public AbsDeviceService deviceService;

    /**
     * Pushes both lists to the view and ends the loading state; runs on the handler via
     * MSG_DEVICE_LIST or directly after a group query.
     */
    public final void refreshDeviceList() {
        view.updateAddDeviceList(selectedDevices, unselectedDevices);
        view.loadFinish();
    }

    /**
     * Devices selected now but not at load time, matched by List.contains and therefore by
     * DeviceBean equality. Example: original {A, B}, selected {B, C} gives {C}.
     */
    public ArrayList<DeviceBean> getAddDevices() {
        ArrayList<DeviceBean> result = new ArrayList<>();
        for (DeviceBean device : selectedDevices) {
            if (!originalSelectedDevices.contains(device)) {
                result.add(device);
            }
        }
        String log = "getAddDevice:" + result.size();
        return result;
    }

    /**
     * Devices selected at load time but no longer selected. Example: original {A, B}, selected {B,
     * C} gives {A}.
     */
    public ArrayList<DeviceBean> getDeleteDevices() {
        ArrayList<DeviceBean> result = new ArrayList<>();
        for (DeviceBean device : originalSelectedDevices) {
            if (!selectedDevices.contains(device)) {
                result.add(device);
            }
        }
        String log = "getDeleteDevice:" + result.size();
        return result;
    }

    /**
     * Home instance used to query which devices can join the group and which already belong to it.
     */
    public ILightTuyaHome lightHome;
    /**
     * Group handle passed to the sync; built once the group id is known and released in onDestroy.
     */
    public ILightTuyaGroup lightGroup;

    public OnDeviceServiceListener deviceListener = new OnDeviceServiceListener() {

        @Override
        public void onDevicesAdd(List<String> devIds, boolean isLocal) {

        }

        // Searches selected first, then unselected, for the removed id; nothing happens if neither
        // list holds it.
        @Override
        public void onDeviceRemoved(String devId) {
            DeviceBean removeBean = null;
            if (selectedDevices != null && !selectedDevices.isEmpty()) {
                for (DeviceBean bean : selectedDevices) {
                    if (TextUtils.equals(devId, bean.getDevId())) {
                        removeBean = bean;
                        break;
                    }
                }
            }
            if (removeBean == null) {
                if (unselectedDevices != null && !unselectedDevices.isEmpty()) {
                    for (DeviceBean bean : unselectedDevices) {
                        if (TextUtils.equals(devId, bean.getDevId())) {
                            removeBean = bean;
                            break;
                        }
                    }
                }
            }
            if (removeBean != null) {
                if (mode == 1) {
                    // In create mode there is no group to query yet, so the removed device is
                    // dropped from the lists and the current selection is kept.
                    selectedDevices.remove(removeBean);
                    unselectedDevices.remove(removeBean);
                    originalUnselectedDevices.remove(removeBean);
                    mHandler.sendMessage(MessageFactory.getResultMessage(MSG_DEVICE_LIST, unselectedDevices));
                } else {
                    // In edit mode the whole membership is queried again, which also resets the
                    // original snapshots.
                    loadGroupDevices();
                }
            }
        }

        @Override
        public void onDeviceNameChanged(String devId, String name) {

        }

        @Override
        public void onGroupAdd(long groupId) {

        }

        @Override
        public void onGroupDissolved(long groupId) {

        }

        @Override
        public void onGroupNameChanged(long groupId, String name) {

        }

        @Override
        public void onShareDeviceChanged(List<DeviceBean> devIds) {

        }

        @Override
        public void onShareGroupChanged(List<GroupBean> groupIds) {

        }

        @Override
        public void onShareFamilyRemoved() {

        }
    };

    public Activity activity;

    /**
     * Order matters: the mesh helper must exist before data loads, and initData must set mode,
     * meshId and groupId before loadInitialData branches on them.
     */
    public MeshGroupListPresenter2(MeshGroupListActivity activity, IMeshGroupDeviceListView view) {
        this.activity = activity;
        this.view = view;

        initMeshHelper();

        initData();

        loadInitialData();
    }

    public void initData() {
        // The group id may arrive as a long extra or as a numeric string; a non-numeric string
        // makes Long.parseLong throw. A value of -1 means no group, so create mode.
        devId = activity.getIntent().getStringExtra("devId");
        long lightGroupId = activity.getIntent().getLongExtra("groupId", -1);
        if (lightGroupId == -1) {
            String groupId = activity.getIntent().getStringExtra("groupId");
            if (groupId != null && !groupId.isEmpty()) {
                lightGroupId = Long.parseLong(groupId);
            }
        }
        String log = "groupId=" + lightGroupId;
        if (activity.getIntent().getStringExtra("extra_vendor_id") != null) {
            vendorId = CategoryUtil.parseCategory(activity.getIntent().getStringExtra("extra_vendor_id"));
        }
        // The home id comes from the app context; this instance backs loadGroupDevices.
        lightHome = TuyaLightSdk.newHomeInstance(AppContextProvider.getInstance().getHomeId());
        this.deviceService = ServiceManager.getInstance().getService(AbsDeviceService.class.getName());
        if (deviceService != null) {
            deviceService.registerDeviceServiceListener(deviceListener);
        }
        meshId = activity.getIntent().getStringExtra("meshId");
        blueMeshDevice = newBlueMeshDevice(meshId);
        if (lightGroupId != -1) {
            this.groupId = lightGroupId;
            this.mode = 2;
            groupBean = TuyaLightSdk.getDataInstance().getGroupBean(this.groupId);
            // A group missing from local data leaves vendorId and groupName as they were, while
            // the mode stays edit.
            if (groupBean != null) {
                if (groupBean.getCategory() != null) {
                    vendorId = CategoryUtil.parseCategory(groupBean.getCategory());
                }
                groupName = groupBean.getName();
            }
            view.setGroupTitle(activity.getString(R.string.group_edit_title));
        } else {
            this.mode = 1;
            view.setGroupTitle(activity.getString(R.string.group_create));
        }
    }

    /**
     * Builds from the meshId field rather than the argument; initData assigns that field right
     * before calling it.
     */
    public ITuyaBlueMeshDevice newBlueMeshDevice(String meshId) {
        return TuyaLightSdk.newBlueMeshDeviceInstance(this.meshId);
    }

    /**
     * Without a local GroupBean no group handle is built and only a toast is shown.
     */
    public final void initGroup() {
        groupBean = TuyaLightSdk.getDataInstance().getGroupBean(groupId);
        if (groupBean != null) {
            lightGroup = newLightGroup(groupId);
            LoadingHelper.showLoading(activity);
            loadGroupDevices();
        } else {
            ToastUtil2.showShortToast(activity, "group init fail");
        }
    }

    /**
     * Uses the groupId field, so callers set that field first, as createMeshGroup does before
     * calling.
     */
    public ILightTuyaGroup newLightGroup(long groupId) {
        return TuyaLightSdk.newBlueMeshGroupInstance(this.groupId);
    }

    /**
     * Create mode only: sorts the mesh's devices into the two lists, and the view refresh is
     * deferred through the handler.
     */
    public void loadDevices() {
        view.loadStart();
        unselectedDevices.clear();
        List<DeviceBean> deviceBeans = TuyaLightSdk.getDataInstance().getMeshDeviceList(meshId);
        for (DeviceBean deviceBean : deviceBeans) {
            if (!isDeviceAllowed(deviceBean)) {
                continue;
            }
            // Only an online device matching devId is preselected; an offline match lands in the
            // unselected list.
            if (TextUtils.equals(devId, deviceBean.devId) && deviceBean.getIsOnline()) {
                selectedDevices.add(deviceBean);
            } else {
                unselectedDevices.add(deviceBean);
                originalUnselectedDevices.add(deviceBean);
            }
        }
        mHandler.sendMessage(MessageFactory.getResultMessage(MSG_DEVICE_LIST, unselectedDevices));
    }

    /**
     * Virtual devices are excluded, as are devices whose category key differs from the group's.
     */
    public boolean isDeviceAllowed(DeviceBean device) {
        return !device.isVirtual() && isSameProductType(device);
    }

    /**
     * Compares the characters at positions 3, 0 and 1 of both parsed categories. Example: "abcd"
     * and "xbcd" give "dab" and "dxb", so they differ. An empty value gives false, and a string
     * shorter than four characters throws, is caught and also gives false.
     */
    public final boolean isSameProductType(DeviceBean device) {
        try {
            String productId = CategoryUtil.parseCategory(device.getCategory());

            if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(vendorId)) {
                String newProductId = "" + productId.charAt(3) + productId.charAt(0) + productId.charAt(1);
                String newVendorId = "" + vendorId.charAt(3) + vendorId.charAt(0) + vendorId.charAt(1);
                return TextUtils.equals(newProductId, newVendorId);
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Runs each result on the presenter's handler and then always defers to the base class.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DEVICE_LIST:
                refreshDeviceList();
                break;
            case MSG_FINISH_ACTIVITY:
                ToastUtil2.showLongToast(activity, activity.getString(R.string.success));
                // Casts obj to Long, so MSG_FINISH_ACTIVITY must be sent with the group id boxed.
                GroupCacheManager.updateGroup((Long) msg.obj);
                view.finishActivity();

                // After creating a group the device and group caches are refreshed as well.
                if (mode == 1) {
                    DeviceCacheManager.refresh();
                    DeviceCacheManager.refreshGroup((Long) msg.obj);
                }
                break;
            case MSG_FAIL:
                ToastUtil2.showLongToast(activity, ((Result) msg.obj).getError());
                break;
            case MSG_SAVE_FAIL:
                ToastUtil2.showLongToast(activity, ((Result) msg.obj).getError());
                break;
            case MSG_UPDATE_FAIL:
                ToastUtil2.showLongToast(activity, ((Result) msg.obj).getError());
                break;
            case MSG_UPDATE_SUCCESS:
                ToastUtil2.showLongToast(activity, activity.getString(R.string.success));
                view.finishActivity();
                break;
            case MSG_SAVE_SUCCESS:
                ToastUtil2.showLongToast(activity, activity.getString(R.string.success));
                view.finishActivity();
                if (mode == 2) {
                    DeviceCacheManager.refresh();
                    TuyaSdk.getEventBus().post(new MeshGroupRefreshEvent());
                }
                break;
        }
        return super.handleMessage(msg);
    }

    /**
     * Releases the mesh and group handles and removes the listener registered in initData.
     */
    @Override
    public void onDestroy() {

        if (blueMeshDevice != null) {
            blueMeshDevice.onDestroy();
        }

        if (lightGroup != null) {
            lightGroup.onDestroy();
        }
        if (deviceService != null) {
            deviceService.unregisterDeviceServiceListener(deviceListener);
        }
    }

    /**
     * The two moves are symmetric and don't check whether the device was in the source list.
     */
    public void moveToSelected(final DeviceBean selectedDevice) {

        String log = "addDeviceToMeshGroup  getDevId：" + selectedDevice.getDevId();

        unselectedDevices.remove(selectedDevice);
        selectedDevices.add(selectedDevice);
    }

    public void moveToUnselected(DeviceBean unSelectedDevice) {
        selectedDevices.remove(unSelectedDevice);
        unselectedDevices.add(unSelectedDevice);
    }

    /**
     * Offline devices can't be moved either way. positionType 1 means the tap came from the
     * selected list, and any other value means it came from the unselected list.
     */
    @Override
    public void onClickSelect(int positionType, DeviceBean deviceBean) {
        if (!deviceBean.getIsOnline()) {
            showOfflineDialog();
            return;
        }
        if (positionType == 1) {
            moveToUnselected(deviceBean);
        } else {
            moveToSelected(deviceBean);
        }
    }

    @Override
    public void onBack() {
        view.finishActivity();
    }

    /**
     * The second button runs showMeshHelp through onCancelClick, while the first button does
     * nothing.
     */
    public void showOfflineDialog() {
        FamilyDialogUtils.showConfirmAndCancelDialog(activity,
                null,
                activity.getString(R.string.ty_mesh_ble_group_unadmin),
                activity.getString(R.string.cancel_tip),
                activity.getString(R.string.ty_mesh_ble_open_help)
                , new FamilyDialogUtils.ConfirmAndCancelListener() {
                    @Override
                    public void onConfirmClick() {
                    }

                    @Override
                    public void onCancelClick() {
                        showMeshHelp();
                    }
                });
    }

    /**
     * Asks the user service for the help page address under a fixed biz code and key, then opens
     * it; loading is hidden on both outcomes.
     */
    public final void showMeshHelp() {
        LoadingHelper.showLoading(activity);
        TuyaLightSdk.getUserInstance().queryDomainByBizCodeAndKey("faq", "mesh2",
                new IQurryDomainCallback() {

                    @Override
                    public void onError(String errorCode, String error) {
                        LoadingHelper.hideLoading();
                        ToastUtil2.showShortToast(activity, error);
                    }

                    @Override
                    public void onSuccess(String url) {
                        LoadingHelper.hideLoading();
                        Bundle bundle = new Bundle();
                        bundle.putString("Title", activity.getString(R.string.ty_mesh_ble_user_help_title));
                        UrlRouter.open(activity, url);
                    }
                });
    }

    /**
     * An empty selection is rejected in both modes. In edit mode, a selection that matches the
     * snapshot closes the screen without syncing.
     */
    @Override
    public void onConfirm() {
        if (selectedDevices.isEmpty()) {
            ToastUtil2.showShortToast(activity, com.tuyasmart.stencil.R.string.group_add_no_devices_selected);
            return;
        }
        if (mode == 1) {
            ProgressDialogUtils.showProgressDialog(activity, activity.getString(R.string.loading));
            // The local id from this request is carried through the rename dialog into
            // createMeshGroup.
            meshHelper.requestEnableGroupId(meshId, new IMeshGetEnableGroupCallback() {
                @Override
                public void onSuccess(final String localId) {
                    String log = "request localId " + localId;
                    ProgressDialogUtils.dismissProgressDialog();
                    groupName = buildDefaultGroupName(localId);
                    // Hops to the Android main thread before showing the dialog, because this
                    // callback is not guaranteed to arrive there.
                    Observable.just(1)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer integer) throws Exception {
                                    showRenameDialog(localId);
                                }
                            });
                }

                @Override
                public void onError(String errorMessage) {
                    String log = "request localId fail:" + errorMessage;
                    ProgressDialogUtils.dismissProgressDialog();
                    ToastUtil2.showShortToast(activity, errorMessage);
                }
            });
        } else {
            if (getAddDevices().isEmpty() && getDeleteDevices().isEmpty()) {
                view.finishActivity();
            } else {
                showOperateProgress();
            }
        }
    }

    /**
     * Delayed task posted by showOperateProgress; it holds the dialog and its text so the sync
     * callbacks can update them.
     */
    private class ProgressUpdater implements Runnable {

        private TextView progressView;
        private String progressFormat;
        private Dialog progressDialog;
        private ArrayList addDevices;
        private ArrayList deleteDevices;


        public ProgressUpdater(ArrayList addDevices, ArrayList deleteDevices, TextView progressView, String progressFormat, Dialog progressDialog) {
            this.progressView = progressView;
            this.progressFormat = progressFormat;
            this.progressDialog = progressDialog;
            this.addDevices = addDevices;
            this.deleteDevices = deleteDevices;
        }

        @Override
        public void run() {
            // The task runs TICK ms later, so the screen may already be closing; in that case
            // nothing is synced.
            if (isActivityDestroyed()) return;


            meshHelper.syncDevices(lightGroup, addDevices, deleteDevices, new OperateListener(ProgressUpdater.this));
        }

        /**
         * Turns sync callbacks into runnables posted on mHandler, so the dialog views are touched
         * from the handler's thread.
         */
        private class OperateListener implements IMeshOperateGroupListener {


            private ProgressUpdater progressUpdater;

            public OperateListener(ProgressUpdater progressUpdater) {
                this.progressUpdater = progressUpdater;
            }

            @Override
            public void onOperateSuccess(DeviceBean bean, int doneCount) {
                String log = "operateSuccess bean:" + bean.getName() + "success " + doneCount;
                mHandler.post(new SuccessProgressRunnable(doneCount));
            }

            @Override
            public void onOperateFail(DeviceBean bean, int doneCount) {
                String log = "operateFail bean:" + bean.getName() + "success " + doneCount;
                mHandler.post(new FailProgressRunnable(doneCount));
            }

            @Override
            public void onOperateFinish(ArrayList<MeshGroupFailBean> failList) {
                mHandler.post(new FailListRunnable(failList));
            }

            private class SuccessProgressRunnable implements Runnable {
                private int progress;

                public SuccessProgressRunnable(int progress) {
                    this.progress = progress;
                }

                @Override
                public void run() {
                    // Fills the "%s/N" format with doneCount. Example: format "%s/3" and doneCount
                    // 2 show "2/3".
                    progressUpdater.progressView.setText(String.format(progressUpdater.progressFormat, "" + progress));
                }
            }

            private class FailProgressRunnable implements Runnable {
                private int progress;

                public FailProgressRunnable(int progress) {
                    this.progress = progress;
                }

                @Override
                public void run() {
                    // Failures render doneCount exactly as successes do, so the counter advances
                    // on either outcome.
                    progressUpdater.progressView.setText(String.format(progressUpdater.progressFormat, "" + progress));
                }
            }

            private class FailListRunnable implements Runnable {
                private ArrayList failList;

                public FailListRunnable(ArrayList failList) {
                    this.failList = failList;
                }

                /**
                 * A non-empty fail list opens the failure dialog with the total of adds plus
                 * deletes, otherwise the group is saved; the progress dialog is cancelled on both
                 * paths.
                 */
                @Override
                public void run() {
                    if (failList != null && !failList.isEmpty()) {
                        showFailList(failList, addDevices.size() + deleteDevices.size());
                    } else {
                        notifyGroupSaved();
                    }
                    if (failList != null) {
                        for (Object obj : failList) {
                            MeshGroupFailBean bean = (MeshGroupFailBean) obj;
                            String log = "opera}teFinish fail:" + bean.getName();
                        }
                    }
                    progressUpdater.progressDialog.cancel();
                }
            }
        }
    }

    /**
     * Seeds the hint with groupName, which onConfirm has already set from buildDefaultGroupName.
     */
    public void showRenameDialog(final String localId) {
        if (renameDialog != null && renameDialog.isShowing()) return;
        String defaultGroupName = groupName;
        renameDialog = FamilyDialogUtils.showInputDialog(activity,
                activity.getString(R.string.group_rename_dialog_title),
                "",
                "",
                activity.getString(R.string.group_add_default_name, defaultGroupName),
                activity.getString(R.string.save),
                activity.getString(R.string.cancel),
                new FamilyDialogUtils.SaveListener() {
                    @Override
                    public boolean onConfirm(String name) {
                        // Empty names are refused with a toast; any other name starts
                        // createMeshGroup with the local id.
                        if (TextUtils.isEmpty(name)) {
                            ToastUtil2.showShortToast(activity, R.string.group_add_name_empty);
                            return false;
                        } else {
                            createMeshGroup(name, localId);
                        }
                        return true;
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * The fallback parses localId as hex and subtracts 0x8000. Example: "8005" gives 5 and the
     * flag text plus "5", while "8000" gives 0 and the flag text alone.
     */
    public String buildDefaultGroupName(String localId) {
        // When called from onConfirm the selection is never empty, so the first selected device's
        // name wins there.
        if (selectedDevices.size() > 0) {
            return selectedDevices.get(0).getName();
        } else {
            int nameId = Integer.parseInt(localId, 16) - 0x8000;
            if (nameId > 0) {
                return activity.getString(R.string.group_item_flag) + nameId;
            } else {
                return activity.getString(R.string.group_item_flag);
            }
        }
    }

    /**
     * Adds an empty group to the mesh under the chosen name and local id; on success the new id is
     * stored before the group handle is built, and then the selected devices are synced in.
     */
    public void createMeshGroup(final String name, String localId) {

        view.loadStart();

        String log = "createMeshGroup  localId:" + localId;
        blueMeshDevice.addGroup(name, vendorId, localId, new IAddGroupCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                String log = "addMeshDevicetoGroup error " + errorCode + "  " + errorMessage;
                ToastUtil2.showShortToast(activity, activity.getString(com.tuyasmart.stencil.R.string.fail) + " " + errorMessage);
                view.loadFinish();
            }

            @Override
            public void onSuccess(long groupId) {
                MeshGroupListPresenter2.this.groupId = groupId;
                groupBean = TuyaLightSdk.getDataInstance().getGroupBean(MeshGroupListPresenter2.this.groupId);
                lightGroup = newLightGroup(groupId);
                groupName = name;
                showOperateProgress();
            }
        });
    }

    /**
     * Mode must already be set by initData: create mode lists mesh devices locally, and edit mode
     * loads the group's membership.
     */
    public void loadInitialData() {
        if (mode == 1) {
            loadDevices();
        } else {
            initGroup();
        }
    }

    public void initMeshHelper() {
        meshHelper = new MeshGroupIdPresenter(activity);
    }

    /**
     * Lists are cleared before the query and again on success. A null or empty result leaves them
     * empty, and the view is not refreshed then.
     */
    public void loadGroupDevices() {
        view.loadStart();
        unselectedDevices.clear();
        selectedDevices.clear();
        originalSelectedDevices.clear();
        originalUnselectedDevices.clear();
        lightHome.queryLightingDeviceListToAddGroup(groupId, new ITuyaResultCallback<List<GroupDeviceBean>>() {
            @Override
            public void onSuccess(List<GroupDeviceBean> result) {
                LoadingHelper.hideLoading();
                if (result != null && !result.isEmpty()) {
                    selectedDevices.clear();
                    unselectedDevices.clear();
                    originalSelectedDevices.clear();
                    originalUnselectedDevices.clear();
                    for (GroupDeviceBean groupDeviceBean : result) {
                        // Checked entries are current members; both snapshots are taken after
                        // sorting so the later diff starts from this state.
                        if (groupDeviceBean.isChecked()) {
                            selectedDevices.add(groupDeviceBean.getDeviceBean());
                        } else {
                            unselectedDevices.add(groupDeviceBean.getDeviceBean());
                        }
                    }
                    originalSelectedDevices.addAll(selectedDevices);
                    originalUnselectedDevices.addAll(unselectedDevices);
                    refreshDeviceList();
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                LoadingHelper.hideLoading();
                ToastUtil2.showLongToast(activity, errorMessage);
            }
        });
    }

    /**
     * Computes the diff once and hands the same lists to the sync and the fail check. Example: 2
     * adds and 1 delete give the format "%s/3", first shown as "0/3".
     */
    public void showOperateProgress() {
        if (isActivityDestroyed()) return;
        StringBuilder sb = new StringBuilder();
        ArrayList addDevices = getAddDevices();
        ArrayList deleteDevices = getDeleteDevices();
        sb.append("%s/").append(addDevices.size() + deleteDevices.size());
        String progressFormat = sb.toString();
        Dialog progressDialog = new Dialog(activity, com.tuya.smart.base.R.style.TY_Progress_Dialog);
        // Without a window the dialog is not shown and no sync is scheduled.
        if (progressDialog.getWindow() == null)
            return;
        progressDialog.setContentView(R.layout.bluemesh_dialog_progress);
        TextView progressView = progressDialog.findViewById(R.id.tvProgressTitle);
        progressView.setText(String.format(progressFormat, "0"));
        // The dialog can't be dismissed by the user; only FailListRunnable cancels it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        mHandler.postDelayed(new ProgressUpdater(addDevices, deleteDevices, progressView, progressFormat, progressDialog), TICK);
    }

    /**
     * Checked before showing dialogs and before delayed work, since both need a live activity and
     * view.
     */
    public final boolean isActivityDestroyed() {
        if (view == null || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return true;
        }
        return false;
    }

    /**
     * Goes through the handler so the success toast, cache updates and finish happen in
     * handleMessage.
     */
    public void notifyGroupSaved() {
        mHandler.sendMessage(MessageFactory.getMessage(MSG_FINISH_ACTIVITY, groupId));
    }

    /**
     * total is the number of attempted adds plus deletes; comparing it with the fail count tells
     * whether every operation failed.
     */
    public void showFailList(final ArrayList<MeshGroupFailBean> failList, final int total) {
        AddGroupDeviceResultAdapter adapter = new AddGroupDeviceResultAdapter(activity, new ArrayList<UpdateGroupDeviceFailBean>(failList));
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.bluemesh_dialog_custom_list, null);
        RecyclerView listView = dialogView.findViewById(R.id.dialog_simple_listview);
        listView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        FamilyDialogUtils.showCustomDialog(activity, activity.getString(R.string.ty_mesh_ble_group_list_failure)
                , ""
                , activity.getString(R.string.ty_alert_confirm)
                , ""
                , false, dialogView, new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onConfirm(Object obj) {
                        if (mode == 1) {
                            // If every operation failed in create mode, the group cache is updated
                            // and the screen closes with no success toast; a partial failure takes
                            // the normal finish path through MSG_FINISH_ACTIVITY.
                            if (failList.size() == total) {
                                GroupCacheManager.updateGroup(groupId);
                                view.finishActivity();
                                DeviceCacheManager.refresh();
                            } else {
                                mHandler.sendMessage(MessageFactory.getMessage(MSG_FINISH_ACTIVITY, groupId));
                            }
                        } else {
                            // In edit mode the screen simply closes, with no cache refresh.
                            view.finishActivity();
                        }
                        return false;
                    }

                    @Override
                    public boolean onCancel(Object obj) {
                        return false;
                    }
                });
    }

}
