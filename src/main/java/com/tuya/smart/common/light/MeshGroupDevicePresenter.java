/*
 * Drives the screen for picking which Bluetooth mesh beacon devices belong to a light group,
 * either creating a new group or editing an existing one. The constructor reads the intent, then
 * loads the current home's devices that share one beacon category, split into selected and
 * unselected lists that the view redraws after each tap. Confirming either asks for a name and
 * creates the group, or diffs the selection against the group's original members. The add and
 * remove lists then go to the Add or Sync task chain, whose callbacks come back through this
 * presenter's handler and end in handleMessage or the failure dialog.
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

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.user.api.IQurryDomainCallback;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.group.R;
import com.tuya.smart.group.activity.bluemesh.BeaconParentActivity;
import com.tuya.smart.group.adapter.AddGroupDeviceResultAdapter;
import com.tuya.smart.group.bean.UpdateGroupDeviceFailBean;
import com.tuya.smart.group.mvp.contract.present.IMeshGroupListPresenter;
import com.tuya.smart.group.mvp.contract.view.IMeshGroupDeviceListView;
import com.tuya.smart.group.usecase.bean.MeshGroupFailBean;
import com.tuya.smart.home.sdk.api.ITuyaHomePatch;
import com.tuya.smart.home.sdk.bean.DeviceBizPropBean;
import com.tuya.smart.home.sdk.builder.GroupCreateBuilder;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.interior.api.ITuyaHomePlugin;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.ILightTuyaGroup;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MeshGroupDevicePresenter extends BasePresenter implements IMeshGroupListPresenter {
    private static final String GROUP_ID = "groupId";
    private static final String EXTRA_PRODUCT_ID = "extra_product_id";
    private static final String EXTRA_DEVICE_ID = "extra_device_id";

    /**
     * Chosen in initData from whether the intent carried a group id; create mode builds a new
     * group before adding devices, while edit mode diffs against the current members.
     */
    private static final int MODE_CREATE_GROUP = 1;
    private static final int MODE_EDIT_GROUP = 2;

    private static final int MSG_SHOW_ADD_ERROR = 1;
    private static final int MSG_DEVICE_LIST = 2;
    private static final int MSG_OPERATE_DEVICE_INGROUP_FAIL = 3;
    private static final int MSG_GROUP_OPERATE_SUCCESS = 4;
    private static final int MSG_QUERY_SHARE_INFO_FAIL = 5;
    private static final int MSG_OPERATE_SUCCESS = 6;
    private static final int MSG_SHARE_GROUP_SUCCESS = 8;

    public Activity activity;
    public IMeshGroupDeviceListView view;

    /**
     * Stays 0 until initData sets create or edit mode. loadData and onConfirm branch on it.
     */
    public int mode = 0;
    /**
     * Re-read from the SDK cache in initData, in initGroup and after createGroup succeeds; it is
     * null when the id is unknown to the SDK.
     */
    public GroupBean groupBean;
    /**
     * Group handle that both task chains pass to groupOperator.syncDevices; it is set by initGroup
     * or createGroup and released in onDestroy.
     */
    public ILightTuyaGroup lightGroup;

    public ArrayList<DeviceBean> unselectedDevices = new ArrayList<>();//未选中的列表
    public ArrayList<DeviceBean> selectedDevices = new ArrayList<>();//选中列表
    /**
     * Eligible devices that were not already in the group when the lists were loaded.
     */
    public ArrayList<DeviceBean> candidateDevices = new ArrayList<>();
    /**
     * Group members as loaded; getDevicesToAdd and getDevicesToRemove diff selectedDevices against
     * this snapshot. In create mode only loadGroupDevices, reached from edit mode, would fill it,
     * so it stays empty and nothing is removed there.
     */
    public ArrayList<DeviceBean> originalGroupDevices = new ArrayList<>();

    /**
     * Built in initHelper; both task runnables call its syncDevices with lightGroup and the two
     * diff lists.
     */
    public GroupDeviceUpdater groupOperator;

    /**
     * Set by the load methods; only devices mapped to this same category are listed, and
     * createGroup sends it as the new group's category.
     */
    public String beaconCategory;//蓝牙mesh品类
    /**
     * Set from the intent in edit mode and by createGroup's success callback in create mode;
     * before either it keeps the field default 0.
     */
    public long groupId;
    public String groupName;
    public String productId;
    public String deviceId;

    public MeshGroupDevicePresenter(BeaconParentActivity activity, IMeshGroupDeviceListView view) {
        this.activity = activity;
        this.view = view;
        // initData must run before loadData, which branches on the mode and ids that initData
        // sets.
        initHelper();
        initData();
        loadData();
    }

    // 供辅助任务类访问本presenter的handler
    public static SafeHandler getHandler(MeshGroupDevicePresenter presenter) {
        return presenter.mHandler;
    }

    public void initHelper() {
        groupOperator = new GroupDeviceUpdater(activity);
    }

    public void initData() {
        // -1 marks 'no group id'. The long extra is tried first, then a string extra, and a
        // non-numeric string makes Long.parseLong throw NumberFormatException.
        long groupId = -1;
        if (activity.getIntent() != null) {
            groupId = activity.getIntent().getLongExtra(GROUP_ID, -1);
            if (groupId == -1) {
                String groupIdStr = activity.getIntent().getStringExtra(GROUP_ID);
                if (!TextUtils.isEmpty(groupIdStr)) {
                    groupId = Long.parseLong(groupIdStr);
                }
            }
            // The product id feeds createGroup; the device id picks the beacon category in create
            // mode and supplies the default group name.
            productId = activity.getIntent().getStringExtra(EXTRA_PRODUCT_ID);
            deviceId = activity.getIntent().getStringExtra(EXTRA_DEVICE_ID);
        }
        String logString = "groupId=" + groupId;
        // A found id means edit mode; otherwise the groupId field is left unchanged until
        // createGroup succeeds.
        if (groupId != -1) {
            this.groupId = groupId;
            mode = MODE_EDIT_GROUP;
            groupBean = TuyaLightSdk.getDataInstance().getGroupBean(this.groupId);
            if (groupBean != null) {
                groupBean.getName();
            }
        } else {
            mode = MODE_CREATE_GROUP;
        }
    }

    public final void initGroup() {
        // Reads the group again by the id initData stored; if the SDK has no such group, no handle
        // is made and the lists stay empty without a view update.
        groupBean = TuyaLightSdk.getDataInstance().getGroupBean(groupId);
        if (groupBean != null) {
            lightGroup = TuyaLightSdk.newGroupInstance(groupId);
            loadGroupDevices();
        }
    }

    public void loadData() {
        if (mode == MODE_CREATE_GROUP) {
            loadHomeBeaconDevices();
        } else {
            initGroup();
        }
    }

    //设备id到蓝牙mesh品类的映射
    public HashMap<String, String> getBeaconCategoryMap() {
        // Maps each device id of the current home to its beacon category. The map is empty when
        // there is no home patch or it has no entries, and a repeated id keeps the last value.
        HashMap<String, String> resultMap = new HashMap<>();
        ITuyaHomePatch homePatch = PluginManager.service(ITuyaHomePlugin.class).newHomePatchInstance(getHomeId());
        if (homePatch != null) {
            List<DeviceBizPropBean> list = homePatch.getDeviceBizPropList();
            if (null != list && list.size() > 0) {
                for (DeviceBizPropBean bean : list) {
                    resultMap.put(bean.getDevId(), bean.getBeaconCategory());
                }
            }
        }
        return resultMap;
    }

    public void loadHomeBeaconDevices() {
        unselectedDevices.clear();
        // Create mode: the category of the device from the intent decides which home devices can
        // join; a device id missing from the map gives a null category and an empty list.
        List<DeviceBean> beans = TuyaLightSdk.getDataInstance().getHomeDeviceList(getHomeId());
        HashMap<String, String> categoryMap = getBeaconCategoryMap();
        beaconCategory = categoryMap.get(deviceId);
        for (DeviceBean bean : beans) {
            // Virtual and non-beacon devices are skipped; a beacon qualifies only when its mapped
            // category equals the non-empty beaconCategory.
            if (bean.isVirtual()) {
                continue;
            }
            if (bean.isBeacon()) {
                if (beaconCategory != null && !TextUtils.isEmpty(beaconCategory)) {
                    if (TextUtils.equals(beaconCategory, categoryMap.get(bean.getDevId()))) {
                        unselectedDevices.add(bean);
                        candidateDevices.add(bean);
                    }
                }
            }
        }
        // handleMessage answers MSG_DEVICE_LIST with notifyDeviceListChanged, which reads the
        // fields rather than the list carried in the message.
        mHandler.sendMessage(MessageFactory.getResultMessage(MSG_DEVICE_LIST, unselectedDevices));
    }

    /**
     * Edit mode: rebuilds all four lists from the group's current members and the home's eligible
     * devices, then redraws the view.
     */
    public synchronized void loadGroupDevices() {
        unselectedDevices.clear();
        selectedDevices.clear();
        candidateDevices.clear();
        originalGroupDevices.clear();
        List<DeviceBean> devices = TuyaLightSdk.getDataInstance().getGroupDeviceList(groupId);
        if (devices != null && devices.size() > 0) {
            // The group's first member decides the category, so every listed device shares that
            // member's category.
            String devId = devices.get(0).getDevId();
            HashMap<String, String> categoryMap = getBeaconCategoryMap();
            beaconCategory = categoryMap.get(devId);
            List<DeviceBean> bDevices = TuyaLightSdk.getDataInstance().getHomeDeviceList(getHomeId());
            for (DeviceBean bean : bDevices) {
                if (bean.isVirtual()) {
                    continue;
                }
                if (bean.isBeacon()) {
                    if (beaconCategory != null && !TextUtils.isEmpty(beaconCategory)) {
                        if (TextUtils.equals(beaconCategory, categoryMap.get(bean.getDevId()))) {
                            String logString = "bean--->  nodeid:" + bean.getNodeId() + "  productId:" + bean.getProductId() + "   devId:" + bean.getDevId();
                            unselectedDevices.add(bean);
                        }
                    }
                }
            }
            // Iterates a copy because matched devices are removed from unselectedDevices inside
            // the loop; removing from the list being iterated would throw
            // ConcurrentModificationException. Example: members {A} and eligible {A, B, C} give
            // selected [A] and unselected [B, C].
            ArrayList<DeviceBean> cloneList = new ArrayList<>(unselectedDevices);
            for (DeviceBean dBean : cloneList) {
                for (DeviceBean bean : devices) {
                    if (bean.getDevId().equals(dBean.getDevId())) {
                        selectedDevices.add(dBean);
                        unselectedDevices.remove(dBean);
                    }
                }
            }
            // Snapshot of the members before any tap, used later to compute what to add and what
            // to remove.
            originalGroupDevices.addAll(selectedDevices);

            candidateDevices.addAll(unselectedDevices);

        } else {
            // An empty group has no member to read a category from, so groupBean's own category is
            // used; initGroup calls this only after groupBean proved non-null.
            List<DeviceBean> beans = TuyaLightSdk.getDataInstance().getHomeDeviceList(getHomeId());
            HashMap<String, String> categoryMap = getBeaconCategoryMap();
            beaconCategory = groupBean.getCategory();
            for (DeviceBean bean : beans) {
                if (bean.isVirtual()) {
                    continue;
                }
                if (bean.isBeacon()) {
                    if (beaconCategory != null && !TextUtils.isEmpty(beaconCategory)) {
                        if (TextUtils.equals(beaconCategory, categoryMap.get(bean.getDevId()))) {
                            unselectedDevices.add(bean);
                            candidateDevices.add(bean);
                        }
                    }
                }
            }
        }
        notifyDeviceListChanged();
    }

    @Override
    public void onClickSelect(int selectState, final DeviceBean bean) {
        // Offline devices can't be toggled: the dialog is shown instead and both lists stay as
        // they were.
        if (!bean.getIsOnline()) {
            showUnadminDialog();
            return;
        }
        // A state of 1 means the device currently sits in the selected list, so the tap moves it
        // out.
        if (selectState == 1) {
            deselectDevice(bean);
        } else {
            selectDevice(bean);
        }
    }

    @Override
    public void onConfirm() {
        // Create mode asks for a name first and adds devices once the group exists. Edit mode
        // syncs only when the selection differs from the original members, and otherwise just
        // closes.
        if (mode == MODE_CREATE_GROUP) {
            showRenameDialog();
        } else {
            if (!getDevicesToAdd().isEmpty() || !getDevicesToRemove().isEmpty()) {
                showSyncProgressDialog();
            } else {
                view.finishActivity();
            }
        }
    }

    @Override
    public void onBack() {
        view.finishActivity();
    }


    /**
     * Called after every list change so the view shows the two current lists.
     */
    public final void notifyDeviceListChanged() {
        view.updateAddDeviceList(selectedDevices, unselectedDevices);
        view.loadFinish();
    }

    public void deselectDevice(DeviceBean bean) {
        // List.remove drops the first element equal to the bean and add appends, so a device that
        // is moved back lands at the end of the other list.
        selectedDevices.remove(bean);
        unselectedDevices.add(bean);
        notifyDeviceListChanged();
    }

    public void selectDevice(DeviceBean bean) {
        String logString = "addDeviceToMeshGroup  getDevId：" + bean.getDevId();
        unselectedDevices.remove(bean);
        selectedDevices.add(bean);
        notifyDeviceListChanged();
    }

    @Override
    public void onDestroy() {
        if (lightGroup != null) {
            lightGroup.onDestroy();
        }
    }

    public ArrayList<DeviceBean> getDevicesToAdd() {
        // Selected devices not among the original members, found with contains and so by
        // DeviceBean equality. Example: original [A, B] and selected [B, C] give [C] here and [A]
        // from getDevicesToRemove.
        ArrayList<DeviceBean> devicesToAdd = new ArrayList<>();
        for (DeviceBean lightDevice : selectedDevices) {
            if (!originalGroupDevices.contains(lightDevice)) {
                devicesToAdd.add(lightDevice);
            }
        }
        String logString = "getAddDevice:" + devicesToAdd.size();
        return devicesToAdd;
    }

    public ArrayList<DeviceBean> getDevicesToRemove() {
        // Original members the user deselected, in original order.
        ArrayList<DeviceBean> devicesToRemove = new ArrayList<>();
        for (DeviceBean lightDevice : originalGroupDevices) {
            if (!selectedDevices.contains(lightDevice)) {
                devicesToRemove.add(lightDevice);
            }
        }
        String logString = "getDeleteDevice:" + devicesToRemove.size();
        return devicesToRemove;
    }

    public void showSyncProgressDialog() {
        final ArrayList<DeviceBean> addDevicesIds = getDevicesToAdd();
        final ArrayList<DeviceBean> removeDeviceIds = getDevicesToRemove();
        // The total is fixed here: 2 to add and 1 to remove give "%s/3", shown as "0/3" now and
        // rewritten by the progress runnables with each reported count.
        final String tipFormat = "%s/" + (removeDeviceIds.size() + addDevicesIds.size());
        final Dialog dialog = new Dialog(activity, com.tuya.smart.base.R.style.TY_Progress_Dialog);
        dialog.setContentView(R.layout.bluemesh_dialog_progress);
        final TextView messageText = dialog.findViewById(R.id.tvProgressTitle);
        messageText.setText(String.format(tipFormat, "0"));
        // The user can't dismiss this dialog; SyncFinishTask cancels it when the operation ends.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The sync starts one second after the dialog appears, on this presenter's handler.
        mHandler.postDelayed(new SyncDevicesTask(this, addDevicesIds, removeDeviceIds, messageText, tipFormat, dialog), 1000);
    }

    public void showRenameDialog() {
        String defaultName;
        // The default name is the intent device's name plus the group flag string; with no such
        // device it begins with a single space.
        DeviceBean deviceBean = TuyaLightSdk.getDataInstance().getDeviceBean(deviceId);
        if (deviceBean != null) {
            defaultName = deviceBean.getName();
        } else {
            defaultName = "";
        }
        defaultName = defaultName + " " + activity.getString(R.string.group_item_flag);

        FamilyDialogUtils.showInputDialog(activity, activity.getString(R.string.group_rename_dialog_title), "", "", defaultName,
                activity.getString(R.string.save), activity.getString(R.string.ty_cancel), new FamilyDialogUtils.SaveListener() {
                    @Override
                    public boolean onConfirm(String text) {
                        // An empty name shows a toast and returns false without creating anything;
                        // a non-empty name starts createGroup and returns true.
                        if (TextUtils.isEmpty(text)) {
                            ToastUtil2.showShortToast(activity, R.string.group_add_name_empty);
                            return false;
                        }
                        createGroup(text);
                        return true;
                    }

                    @Override
                    public void onCancel() {
                    }
                });

    }

    public long getHomeId() {
        AbsFamilyService familyService = (AbsFamilyService) ServiceManager.getInstance().findService(AbsFamilyService.class.getName());
        // 0 stands for no family service, and createGroup stops on it without any message.
        return familyService != null ? familyService.getCurrentHomeId() : 0;
    }

    public void createGroup(String name) {
        String pid = productId;
        String bmesh_category = beaconCategory;
        long homeId = getHomeId();
        // Without a home, no loading dialog is shown and no group is created.
        if (homeId == 0L) {
            return;
        }
        ProgressDialogUtils.showProgressDialog(activity, activity.getString(R.string.loading));
        GroupCreateBuilder groupCreateBuilder = new GroupCreateBuilder();
        // The category comes from the loaded beacon category and the product id comes from the
        // intent.
        groupCreateBuilder.setCategory(bmesh_category)
                .setHomeId(homeId)
                .setProductId(pid)
                .setName(name)
                .setGroupType(4);
        TuyaLightSdk.newHomeInstance(homeId)
                .createCommonGroup(groupCreateBuilder, new ITuyaResultCallback<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {
                        ProgressDialogUtils.dismissProgressDialog();
                        // The id, bean, name and lightGroup are all set before
                        // showAddGroupProgress, since AddGroupTask reads lightGroup when it runs
                        // and the finish message carries groupId.
                        groupId = aLong;
                        groupBean = (TuyaLightSdk.getDataInstance().getGroupBean(groupId));
                        groupName = name;
                        lightGroup = createLightGroup(groupId);
                        showAddGroupProgress();
                    }

                    @Override
                    public void onError(String s, String s1) {
                        String msg = "renameGroup onError " + s + "  " + s1;
                        // The second error string is shown after the generic fail text, and the
                        // loading dialog is dismissed.
                        ToastUtil2.showShortToast(activity, activity.getString(com.tuyasmart.stencil.R.string.fail) + " " + s1);
                        ProgressDialogUtils.dismissProgressDialog();
                    }
                });
    }

    public void showAddGroupProgress() {
        // In create mode the remove list is empty and every selected device is added, so 3 picks
        // give the text "0/3  " followed by the tip.
        final ArrayList<DeviceBean> addDevicesIds = getDevicesToAdd();
        final ArrayList<DeviceBean> removeDeviceIds = getDevicesToRemove();
        final String tipFormat = "%s/" + (addDevicesIds.size() + removeDeviceIds.size()) + "  " + activity.getString(R.string.ty_mesh_ble_add_group_tip);
        final Dialog dialog = new Dialog(activity, com.tuya.smart.base.R.style.TY_Progress_Dialog);
        dialog.setContentView(R.layout.bluemesh_dialog_progress);
        final TextView messageText = dialog.findViewById(R.id.tvProgressTitle);
        messageText.setText(String.format(tipFormat, "0"));
        // Unlike the edit-mode dialog, this one can be cancelled with the back key; AddFinishTask
        // also cancels it when the operation ends.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        mHandler.postDelayed(new AddGroupTask(this, addDevicesIds, removeDeviceIds, messageText, tipFormat, dialog), 1000);
    }

    public ILightTuyaGroup createLightGroup(long groupId) {
        return TuyaLightSdk.newGroupInstance(groupId);
    }

    /**
     * 操作失败，失败列表
     *
     * @param failDeviceList
     */
    public void showFailList(final ArrayList<MeshGroupFailBean> failDeviceList, final int totalCount) {
        // Shows the failed devices as a vertical list inside a custom dialog that has only a
        // confirm button.
        AddGroupDeviceResultAdapter mListAdapter = new AddGroupDeviceResultAdapter(activity, new ArrayList<UpdateGroupDeviceFailBean>(failDeviceList));
        LayoutInflater inflater = LayoutInflater.from(activity);
        View verifyDialogView = inflater.inflate(R.layout.bluemesh_dialog_custom_list, null);
        final RecyclerView rcvContactList = verifyDialogView.findViewById(R.id.dialog_simple_listview);
        rcvContactList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        rcvContactList.setAdapter(mListAdapter);
        FamilyDialogUtils.showCustomDialog(activity, activity.getString(R.string.ty_mesh_ble_group_list_failure), "",
                activity.getString(R.string.ty_alert_confirm), "",
                false,
                verifyDialogView, new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onConfirm(Object param) {
                        if (mode == MODE_CREATE_GROUP) {
                            // When every operation failed (the failure count equals added plus
                            // removed), the screen closes after a cache update without the success
                            // toast. A partial failure goes through the MSG_GROUP_OPERATE_SUCCESS
                            // path instead.
                            if (failDeviceList.size() == totalCount) {
                                GroupCacheManager.updateGroup(groupId);
                                view.finishActivity();
                                DeviceCacheManager.refresh();
                            } else {
                                mHandler.sendMessage(MessageFactory.getMessage(MSG_GROUP_OPERATE_SUCCESS, groupId));
                            }
                        } else {
                            // Edit mode just closes the screen once the failure list is
                            // acknowledged.
                            view.finishActivity();
                        }
                        return false;
                    }

                    @Override
                    public boolean onCancel(Object param) {
                        return false;
                    }
                });

    }

    public void sendFinishMessage() {
        // handleMessage reads the group id back from msg.obj as a Long for the cache updates.
        mHandler.sendMessage(MessageFactory.getMessage(MSG_GROUP_OPERATE_SUCCESS, groupId));
    }

    public void showUnadminDialog() {
        FamilyDialogUtils.showConfirmAndCancelDialog(activity, null, activity.getString(R.string.ty_mesh_ble_group_unadmin),
                activity.getString(R.string.cancel_tip),
                activity.getString(R.string.ty_mesh_ble_open_help), new FamilyDialogUtils.ConfirmAndCancelListener() {
                    @Override
                    public void onCancelClick() {
                        // Only the cancel-side callback acts: it opens the help page, while the
                        // confirm callback is empty.
                        openHelpPage();
                    }

                    @Override
                    public void onConfirmClick() {

                    }
                });
    }

    public final void openHelpPage() {
        LoadingHelper.showLoading(activity);
        // Asks the user service for the help URL under biz code "faq" and key "mesh2". The loading
        // indicator is hidden on both outcomes; an error is shown as a toast and a URL is opened
        // through UrlRouter.
        TuyaLightSdk.getUserInstance().queryDomainByBizCodeAndKey("faq", "mesh2", new IQurryDomainCallback() {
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

    @Override
    public boolean handleMessage(Message msg) {
        // Each case shows a toast, and the success codes also close the screen; after the switch
        // the message goes on to the base presenter.
        switch (msg.what) {
            case MSG_SHOW_ADD_ERROR:
                Result bResponse = (Result) msg.obj;
                ToastUtil2.showLongToast(activity, bResponse.getError());
                break;
            case MSG_DEVICE_LIST:
                notifyDeviceListChanged();
                break;
            case MSG_OPERATE_DEVICE_INGROUP_FAIL:
                Result bResponseFail = (Result) msg.obj;
                ToastUtil2.showLongToast(activity, bResponseFail.getError());
                break;
            case MSG_GROUP_OPERATE_SUCCESS:
                ToastUtil2.showLongToast(activity, activity.getString(R.string.success));
                GroupCacheManager.updateGroup((Long) msg.obj);
                view.finishActivity();
                // Only create mode also refreshes the device cache and the new group's cache
                // entry.
                if (mode != MODE_CREATE_GROUP) {
                    break;
                }
                DeviceCacheManager.refresh();
                DeviceCacheManager.refreshGroup((Long) msg.obj);
                break;
            case MSG_QUERY_SHARE_INFO_FAIL:
                Result bResponseFail5 = (Result) msg.obj;
                ToastUtil2.showLongToast(activity, bResponseFail5.getError());
                break;
            case MSG_OPERATE_SUCCESS:
                ToastUtil2.showLongToast(activity, activity.getString(R.string.success));
                view.finishActivity();
                break;
            case MSG_SHARE_GROUP_SUCCESS:
                ToastUtil2.showLongToast(activity, activity.getString(R.string.success));
                view.finishActivity();
                // Edit mode also refreshes devices and posts MeshGroupRefreshEvent on the SDK
                // event bus.
                if (mode == MODE_EDIT_GROUP) {
                    DeviceCacheManager.refresh();
                    TuyaSdk.getEventBus().post(new MeshGroupRefreshEvent());
                }
                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }
}
