/*
 * Runs a screen where the user picks devices, either to build a new light group around one
 * starting device or to change the members of an existing group. The constructor reads the launch
 * intent to choose the mode, then asks the home API for candidate devices. Results arrive on SDK
 * callbacks and are posted as numbered messages to handleMessage, which shows the list or reports
 * errors. On confirm, the checked ids are gathered from the view and routed by mode and group
 * kind: plain groups are created in one call or edited by removing and then adding devices one at
 * a time, while Zigbee-style groups go through the mesh group API using a local id and meshId.
 * Shared fields such as groupId, localId, selectedIds and the failure lists carry state between
 * these asynchronous steps, so each step relies on an earlier one having filled them.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.commonbiz.api.AbsDeviceService;
import com.tuya.smart.commonbiz.api.OnDeviceServiceListener;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.group.activity.grouplist.GroupDeviceListActivity;
import com.tuya.smart.group.activity.groupresult.AddGroupDeviceResultActivity;
import com.tuya.smart.group.bean.GroupDeviceDetailBean;
import com.tuya.smart.group.mvp.contract.view.IGroupDeviceListView;
import com.tuya.smart.home.sdk.api.ILightTuyaHome;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.interior.api.ILightTuyaHomePlugin;
import com.tuya.smart.interior.api.ITuyaHomePlugin;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaZigbeeGroup;
import com.tuya.smart.sdk.bean.CloudZigbeeGroupCreateBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.GroupDeviceBean;
import com.tuya.smart.sdk.bean.ZigbeeGroupCreateResultBean;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuyasmart.stencil.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Message codes posted to mHandler: 1 means the list failed to load, 2 means the list loaded, 3,
 * 5, 8 and 9 are errors shown to the user, 4 means a group was created (its id comes as a Long), 6
 * means the work is finished, and 7 means a mesh group was created and devices can now be added.
 */
public class GroupDeviceListPresenter2 extends BasePresenter {
    /**
     * Product id passed to group creation; it comes from the intent in mode 1 and from the group
     * bean in mode 2.
     */
    public String productId;
    /**
     * Set from the starting device when it is a Zigbee or 433 sub-device, or from the group when
     * its type is 2; otherwise it stays null.
     */
    public String meshId;
    public String devId;
    /**
     * True only when the edited group has type 2; this sends edits through syncZigbeeGroupDevices
     * instead of the one-by-one plain path.
     */
    public boolean isMeshGroup;
    /**
     * Holds -1 unless the family service supplies the current home; homeApi is built from whatever
     * value this holds at that moment.
     */
    public long homeId = -1L;
    /**
     * Mirrors the list shown in the view, so that onDeviceRemoved can drop entries and push the
     * shortened list back.
     */
    public List<GroupDeviceDetailBean> deviceDetails = new ArrayList<>();
    public Activity activity;
    public IGroupDeviceListView view;
    // 1: create a new group from a device, 2: edit the devices of an existing group
    public int mode = 0;
    /**
     * Ids that were already checked in the server's candidate list, that is, the group's members
     * at load time; null until the first query succeeds.
     */
    public List<String> originalDeviceIds;
    public AbsDeviceService deviceService;
    public List<String> addSuccessIds;
    /**
     * Filled by collectCheckedIds; the same list object is later handed to the add steps, and the
     * sequential add removes items from it.
     */
    public List<String> selectedIds;
    public List<String> uncheckedIds;
    /**
     * Ids the mesh add call reported as failed; a non-empty list sends the user to the result
     * screen, and onActivityResult later takes these ids out of selectedIds.
     */
    public List<String> addFailIds;
    /**
     * Ids the mesh delete call confirmed as removed; removeThenAddDevices then removes them one at
     * a time through the plain group API too, which empties this list.
     */
    public List<String> removedDeviceIds;
    /**
     * Ids the mesh delete call could not remove; onActivityResult puts them back into selectedIds
     * so they remain members.
     */
    public List<String> failedRemoveIds;
    /**
     * Computed by syncZigbeeGroupDevices as the difference between the checked ids and
     * originalDeviceIds.
     */
    public List<String> devicesToAdd;
    public List<String> devicesToRemove;
    /**
     * The group's local id for mesh calls; it comes from the group bean when editing and from the
     * create result when creating.
     */
    public String localId;
    public ITuyaZigbeeGroup zigbeeGroup;
    public Dialog renameDialog;
    /**
     * The starting device in mode 1, looked up by devId; it is null in mode 2, which makes
     * createGroupWithDevices return at once.
     */
    public DeviceBean selectedDevice;
    public final ILightTuyaHome homeApi;
    /**
     * Stays 0 in mode 1 until a mesh group is created, so the mode 1 candidate query is made with
     * 0.
     */
    public long groupId;

    /**
     * Order matters here: readIntentExtras sets mode before loadInitialData branches on it, and
     * homeId must be resolved before homeApi is built from it. The listener registered here is
     * removed again in onDestroy.
     */
    public GroupDeviceListPresenter2(GroupDeviceListActivity activity, IGroupDeviceListView view) {
        this.activity = activity;
        this.view = view;
        readIntentExtras();
        AbsFamilyService familyService = (AbsFamilyService) ServiceManager.getInstance().getService(AbsFamilyService.class.getName());
        if (familyService != null) {
            homeId = familyService.getCurrentHomeId();
        }
        deviceService = (AbsDeviceService) ServiceManager.getInstance().getService(AbsDeviceService.class.getName());
        deviceService.registerDeviceServiceListener(deviceServiceListener);
        homeApi = TuyaLightSdk.newHomeInstance(homeId);
        loadInitialData();
    }


    /**
     * A group id extra other than -1 means editing that group (mode 2), and the product and device
     * extras are then not read. Otherwise the screen creates a new group from the device in
     * extra_dev_id (mode 1).
     */
    public final void readIntentExtras() {
        long extraGroupId = activity.getIntent().getLongExtra("extra_group_id", -1L);
        if (extraGroupId != -1L) {
            groupId = extraGroupId;
            mode = 2;
            activity.setTitle(R.string.group_title_select_device);
            return;
        }
        productId = activity.getIntent().getStringExtra("extra_product_id");
        devId = activity.getIntent().getStringExtra("extra_dev_id");
        mode = 1;
    }

    /**
     * Each case casts msg.obj to what its sender posted: a Result for codes 1, 2, 3, 5, 8 and 9, a
     * Long group id for 4, and nothing for 6 and 7.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                ErrorHandler.handleError(activity, ((Result) msg.obj).getErrorCode(),
                        ((Result) msg.obj).getError());
                view.loadFinish();
                break;
            case 2:
                ArrayList<GroupDeviceBean> groupDeviceBeanList =
                        (ArrayList<GroupDeviceBean>) ((Result) msg.obj).getObj();
                // The starting device is pre-checked, except a Zigbee or 433 sub-device that is
                // offline, which is forced unchecked; every other row keeps the checked state the
                // server sent. In mode 2 devId is null, so equals never matches and no row
                // changes.
                for (GroupDeviceBean bean : groupDeviceBeanList) {
                    if (bean.getDeviceBean().getDevId().equals(devId)) {
                        if ((bean.getDeviceBean().isZigBeeSubDev() || bean.getDeviceBean().is433SubDev()) && !bean.isOnline()) {
                            bean.setChecked(false);
                        } else {
                            bean.setChecked(true);
                        }
                    }
                }
                showGroupDevices(groupDeviceBeanList);
                break;
            case 3:
            case 5:
            case 8:
            case 9:
                ErrorHandler.handleError(activity, ((Result) msg.obj).getErrorCode(), ((Result) msg.obj).getError());
                break;
            // A plain or mode 1 mesh group now exists, so the screen closes and the group and
            // device caches are refreshed for that id.
            case 4:
                view.finishActivity();
                GroupCacheManager.notifyGroupChanged((Long) msg.obj);
                DeviceCacheManager.clearCache();
                DeviceCacheManager.removeGroupDevices(((Long) msg.obj).longValue());
                break;
            // This is where the sequential add ends: the device service is told about the group in
            // the groupId field, then the screen closes.
            case 6:
                if (deviceService != null) {
                    deviceService.onGroupAdd(groupId);
                }
                view.finishActivity();
                break;
            // Posted only after createZigbeeGroup2 has stored groupId and localId, so this add
            // targets the new group with the ids from the last confirm.
            case 7:
                addDevicesToGroup(localId, selectedIds);
                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (deviceService != null) {
            deviceService.unregisterDeviceServiceListener(deviceServiceListener);
        }
    }

    public OnDeviceServiceListener deviceServiceListener = new OnDeviceServiceListener() {
        @Override
        public void onGroupAdd(long groupId) {

        }

        @Override
        public void onDevicesAdd(List<String> devIds, boolean causedByDevice) {

        }

        // Drops only the first row whose device id matches, skips rows without a device bean, and
        // refreshes the view only when a row was actually removed.
        @Override
        public void onDeviceRemoved(String devId) {
            if (deviceDetails != null && !deviceDetails.isEmpty()) {
                GroupDeviceDetailBean itemToRemove = null;
                for (GroupDeviceDetailBean detail : deviceDetails) {
                    if (detail.getDeviceBean() != null && TextUtils.equals(detail.getDeviceBean().getDevId(), devId)) {
                        itemToRemove = detail;
                        break;
                    }
                }
                if (itemToRemove != null) {
                    deviceDetails.remove(itemToRemove);
                    view.updateDeviceList(deviceDetails);
                }
            }
        }

        @Override
        public void onDeviceNameChanged(String devId, String name) {

        }

        @Override
        public void onShareDeviceChanged(List<DeviceBean> devIds) {

        }

        @Override
        public void onShareGroupChanged(List<GroupBean> groups) {

        }

        @Override
        public void onShareFamilyRemoved() {

        }

        @Override
        public void onGroupDissolved(long groupId) {

        }

        @Override
        public void onGroupNameChanged(long groupId, String name) {

        }
    };


    /**
     * Mode 1 needs selectedDevice in the local cache and mode 2 needs the group bean; if either is
     * missing, no query is made and the loading indicator started here stays on. Both branches
     * query, and the type check only decides whether meshId is filled first.
     */
    public void loadInitialData() {
        view.loadStart();
        if (mode == 1) {
            selectedDevice = TuyaLightSdk.getDataInstance().getDeviceBean(devId);
            if (selectedDevice != null) {
                if (selectedDevice.isZigBeeSubDev() || selectedDevice.is433SubDev()) {
                    meshId = selectedDevice.getMeshId();
                    queryDevicesToAddToGroup();
                } else {
                    queryDevicesToAddToGroup();
                }
            }

        } else if (mode == 2) {
            GroupBean groupBean = TuyaLightSdk.getDataInstance().getGroupBean(groupId);
            if (groupBean != null) {
                productId = groupBean.getProductId();
                if (groupBean.getGroupType() == 2) {
                    isMeshGroup = true;
                    meshId = groupBean.getMeshId();
                    queryDevicesToAddToGroup();
                } else {
                    queryDevicesToAddToGroup();
                }
            }

        }
    }

    /**
     * The candidate list for groupId comes back on an SDK callback and is handed to handleMessage
     * as message 2, where rows are pre-checked and shown.
     */
    public void queryDevicesToAddToGroup() {
        if (mode == 2) {
            GroupBean groupBean = TuyaLightSdk.getDataInstance().getGroupBean(groupId);
            if (groupBean != null) {
                productId = groupBean.getProductId();
            }
        }
        homeApi.queryLightingDeviceListToAddGroup(groupId, new ITuyaResultCallback<List<GroupDeviceBean>>() {
            @Override
            public void onSuccess(List<GroupDeviceBean> result) {
                // Rebuilt on every successful query, so it always reflects the latest response
                // rather than adding to an older one.
                originalDeviceIds = new ArrayList<>();
                for (GroupDeviceBean device : result) {
                    if (device.isChecked()) {
                        originalDeviceIds.add(device.getDeviceBean().getDevId());
                    }
                }
                mHandler.sendMessage(MessageFactory.getResultMessage(2,
                        result));
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                mHandler.sendMessage(
                        MessageFactory.getCallFailMessage(1, errorCode, errorMessage));
            }
        });
    }

    /**
     * Always returns true, even when nothing was selected and only a toast was shown.
     */
    public boolean onMenuConfirm() {
        submitSelection();
        return true;
    }

    /**
     * collectCheckedIds also refreshes uncheckedIds, so that field is read only after the call
     * returns.
     */
    public final void submitSelection() {
        List<String> checkedDeviceIds = collectCheckedIds();
        List<String> uncheckedDeviceIds = uncheckedIds;
        if (checkedDeviceIds == null || checkedDeviceIds.size() < 1) {
            ToastUtil.showToast(activity, R.string.group_add_no_devices_selected);
            return;
        }
        applySelection(checkedDeviceIds, uncheckedDeviceIds);
    }

    /**
     * Mode 2 example: original [a, b], checked [b, c], unchecked [a] gives removed [a].
     * List.equals is order-sensitive, so [a, b] against [b, a] is not treated as unchanged and
     * goes on to apply changes.
     */
    public final void applySelection(List<String> checkedDeviceIds, List<String> uncheckedDeviceIds) {
        if (mode == 1) {
            showRenameDialog(checkedDeviceIds);
        } else if (mode == 2) {
            if (originalDeviceIds != null && checkedDeviceIds.equals(originalDeviceIds)) {
                view.finishActivity();
                return;
            }
            List<String> removedDeviceIds = new ArrayList<>();
            for (String deviceId : originalDeviceIds) {
                if (uncheckedDeviceIds.contains(deviceId)) {
                    removedDeviceIds.add(deviceId);
                }
            }
            applyDeviceChanges(checkedDeviceIds, removedDeviceIds);
        }
    }

    /**
     * addIds is the full checked list, not just the new ids, so the plain paths send add calls for
     * existing members too; the mesh path works out its own difference.
     */
    public final void applyDeviceChanges(List<String> addIds, List<String> removeIds) {
        if (isMeshGroup) {
            view.loadStart();
            syncZigbeeGroupDevices(addIds);
        } else if (removeIds == null || removeIds.isEmpty()) {
            addDevicesToGroupSequentially(groupId, addIds);
        } else {
            removeDevicesFromGroup(groupId, removeIds, addIds);
        }
    }

    /**
     * Removes one device per call and recurses from the callback, so removals run strictly in
     * order. An error skips that device instead of stopping the chain. needRemove is consumed in
     * place, and once it is empty the checked list goes to the sequential add.
     */
    public final void removeDevicesFromGroup(final long gId, final List<String> needRemove, final List<String> getSelectedDeviceIds) {
        if (needRemove == null || needRemove.size() <= 0) {
            addDevicesToGroupSequentially(gId, getSelectedDeviceIds);
        } else {
            String devId = needRemove.get(0);
            TuyaLightSdk.newGroupInstance(gId).removeLightingDevice(devId, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    needRemove.remove(0);
                    if (needRemove.size() > 0) {
                        removeDevicesFromGroup(gId, needRemove, getSelectedDeviceIds);
                    } else {
                        addDevicesToGroupSequentially(gId, getSelectedDeviceIds);
                    }
                }

                @Override
                public void onSuccess() {
                    needRemove.remove(0);
                    if (needRemove.size() > 0) {
                        removeDevicesFromGroup(gId, needRemove, getSelectedDeviceIds);
                    } else {
                        addDevicesToGroupSequentially(gId, getSelectedDeviceIds);
                    }
                }
            });

        }
    }

    /**
     * Adds the head of devIds, removes it in the callback and recurses until the list is empty,
     * then posts message 6. The caller's list is emptied as it goes. The group type is looked up
     * from the groupId field to pick the API.
     */
    public void addDevicesToGroupSequentially(final long gId, final List<String> devIds) {
        if (devIds.size() > 0) {
            int groupType = TuyaLightSdk.getDataInstance().getGroupBean(groupId).getGroupType();
            String devId = devIds.get(0);
            // group type 3 uses the SIG mesh group api
            (groupType == 3 ? TuyaLightSdk.newSigMeshGroupInstance(gId) : TuyaLightSdk.newGroupInstance(gId))
                    .addLightingDevice(devId, new IResultCallback() {
                // A failed add still moves on to the next device, so one failure never stops the
                // rest, and no error is shown for it.
                @Override
                public void onError(String code, String error) {
                    String item = devIds.remove(0) + ":" + code;
                    if (!devIds.isEmpty()) {
                        addDevicesToGroupSequentially(gId, devIds);
                    } else {
                        sendGroupCreatedMessage(gId);
                    }
                }

                @Override
                public void onSuccess() {
                    String item = devIds.remove(0) + ":suc";
                    if (!devIds.isEmpty()) {
                        addDevicesToGroupSequentially(gId, devIds);
                    } else {
                        sendGroupCreatedMessage(gId);
                    }
                }
            });
        } else {
            sendGroupCreatedMessage(gId);
        }
    }

    /**
     * handleMessage code 6 works from the groupId field, so that field must already hold the
     * target group.
     */
    public final void sendGroupCreatedMessage(long gId) {
        mHandler.sendEmptyMessage(6);
    }

    /**
     * Example: original [a, b], checked [b, c] gives devicesToAdd [c] and devicesToRemove [a]. The
     * Zigbee group instance stored here is also the one updateGroupDevices uses later.
     */
    public final void syncZigbeeGroupDevices(List<String> deviceIds) {
        devicesToAdd = new ArrayList<>();
        devicesToRemove = new ArrayList<>();
        for (String deviceId : deviceIds) {
            if (!originalDeviceIds.contains(deviceId)) {
                devicesToAdd.add(deviceId);
            }
        }
        for (String deviceId : originalDeviceIds) {
            if (!deviceIds.contains(deviceId)) {
                devicesToRemove.add(deviceId);
            }
        }

        zigbeeGroup = TuyaLightSdk.newZigbeeGroupInstance(groupId);

        GroupBean groupBean = TuyaLightSdk.getDataInstance().getGroupBean(groupId);
        if (groupBean != null) {
            localId = groupBean.getLocalId();
        }
        // Without a local id, no mesh call can be made, so loading ends and the screen stays open
        // with nothing changed.
        if (TextUtils.isEmpty(localId)) {
            view.loadFinish();
            return;
        }
        if (devicesToRemove.size() > 0) {
            zigbeeGroup.delDeviceToGroup(meshId, devicesToRemove, localId, new ITuyaResultCallback<ZigbeeGroupCreateResultBean>() {
                // Every confirmed id is also dropped from the local group relation and has its
                // group id cleared. The chain then always continues to removeThenAddDevices, even
                // when the result is null.
                @Override
                public void onSuccess(ZigbeeGroupCreateResultBean result) {
                    if (result != null) {
                        if (result.getSuccess() != null && result.getSuccess().size() > 0) {
                            removedDeviceIds = new ArrayList<>();
                            removedDeviceIds.addAll(result.getSuccess());
                            ITuyaHomePlugin homeService = PluginManager.service(ILightTuyaHomePlugin.class);
                            if (homeService != null) {
                                for (String id : result.getSuccess()) {
                                    homeService.getRelationInstance().removeDevFromGroup(groupId, id);
                                    DeviceRespBean deviceRespBean = TuyaLightSdk.getDataInstance().getDevRespBean(id);
                                    if (deviceRespBean != null) {
                                        deviceRespBean.setBelongGroupId(0L);
                                    }
                                }
                            }
                        }
                        if (result.getFailure() != null && result.getFailure().size() > 0) {
                            failedRemoveIds = new ArrayList<>();
                            failedRemoveIds.addAll(result.getFailure());
                        }
                    }
                    removeThenAddDevices(groupId, removedDeviceIds, devicesToAdd);
                }

                // The delete failure is reported through message 9, then the adds still run if
                // there are any; otherwise loading simply ends and the screen stays open.
                @Override
                public void onError(String errorCode, String errorMessage) {
                    mHandler.sendMessage(
                            MessageFactory.getCallFailMessage(9, errorCode,
                                    errorMessage)
                    );
                    if (devicesToAdd.size() > 0) {
                        removeThenAddDevices(groupId, removedDeviceIds, devicesToAdd);
                    } else {
                        view.loadFinish();
                    }
                }
            });
        } else if (devicesToAdd.size() > 0) {
            removeThenAddDevices(groupId, removedDeviceIds, devicesToAdd);
        } else {
            view.loadFinish();
            view.finishActivity();
        }
    }

    /**
     * Works like removeDevicesFromGroup, one device per callback with errors skipped, but once the
     * list is empty it goes to the batched mesh add using the localId field.
     */
    public final void removeThenAddDevices(final long mGroupId, final List<String> needRemove,
                                      final List<String> getSelectedDeviceIds) {
        if (needRemove == null || needRemove.size() <= 0) {
            addDevicesToGroup(localId, getSelectedDeviceIds);
        } else {
            String devId = needRemove.get(0);
            TuyaLightSdk.newGroupInstance(mGroupId).removeLightingDevice(devId, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    needRemove.remove(0);
                    if (needRemove.size() > 0) {
                        removeThenAddDevices(mGroupId, needRemove, getSelectedDeviceIds);
                    } else {
                        addDevicesToGroup(localId, getSelectedDeviceIds);
                    }
                }

                @Override
                public void onSuccess() {
                    needRemove.remove(0);
                    if (needRemove.size() > 0) {
                        removeThenAddDevices(mGroupId, needRemove, getSelectedDeviceIds);
                    } else {
                        addDevicesToGroup(localId, getSelectedDeviceIds);
                    }
                }
            });

        }
    }

    /**
     * An empty list goes straight to message 6. Otherwise a single batched mesh call is made, its
     * result is split into success and failure lists, and finishWithResults decides the next step.
     * A null result leaves the loading indicator running.
     */
    public final void addDevicesToGroup(String localId, List<String> selectedIds) {
        if (selectedIds == null || selectedIds.size() == 0) {
            sendGroupCreatedMessage(groupId);
        } else {
            zigbeeGroup = TuyaLightSdk.newZigbeeGroupInstance(groupId);
            zigbeeGroup.addDeviceToGroup(meshId, selectedIds, localId, new ITuyaResultCallback<ZigbeeGroupCreateResultBean>() {
                @Override
                public void onSuccess(ZigbeeGroupCreateResultBean result) {
                    if (result != null) {
                        if (result.getSuccess() != null && result.getSuccess().size() > 0) {
                            addSuccessIds = new ArrayList<>();
                            addSuccessIds.addAll(result.getSuccess());
                        }
                        if (result.getFailure() != null && result.getFailure().size() > 0) {
                            addFailIds = new ArrayList<>();
                            addFailIds.addAll(result.getFailure());
                        }
                        view.loadFinish();
                        finishWithResults();
                    }

                }

                // Failure ends loading and reports through message 8; no list is written, so
                // earlier lists keep their values.
                @Override
                public void onError(String errorCode, String errorMessage) {
                    view.loadFinish();
                    mHandler.sendMessage(
                            MessageFactory.getCallFailMessage(8, errorCode, errorMessage));
                }
            });
        }
    }

    /**
     * Rebuilds both lists from the view on each call, in view order, splitting rows only by their
     * checked state.
     */
    public final List<String> collectCheckedIds() {
        selectedIds = new ArrayList<>();
        uncheckedIds = new ArrayList<>();
        for (GroupDeviceDetailBean detail : view.getDeviceList()) {
            if (detail.isChecked()) {
                selectedIds.add(detail.getDeviceBean().getDevId());
            } else {
                uncheckedIds.add(detail.getDeviceBean().getDevId());
            }
        }
        return selectedIds;
    }

    /**
     * Returns the name of the first checked row in view order, or "" when none is checked; it
     * fills the default group name in the dialog.
     */
    public final String getCheckedDeviceName() {
        for (GroupDeviceDetailBean detail : view.getDeviceList()) {
            if (detail.isChecked()) {
                return detail.getDeviceBean().getName();
            }
        }
        return "";
    }

    /**
     * Guarded so that only one rename dialog is shown at a time; the default text is built from
     * group_add_default_name with the first checked device's name.
     */
    public final void showRenameDialog(final List<String> deviceIds) {
        if (renameDialog == null || !renameDialog.isShowing()) {
            String checkName = getCheckedDeviceName();
            renameDialog = FamilyDialogUtils.showInputDialog(
                    activity,
                    activity.getString(R.string.group_rename_dialog_title),
                    "",
                    "",
                    activity.getString(R.string.group_add_default_name, checkName),
                    activity.getString(R.string.save),
                    activity.getString(R.string.cancel),
                    new FamilyDialogUtils.SaveListener() {
                        // An empty name only shows a toast and creates nothing; any other name
                        // starts group creation with the ids captured when the dialog opened.
                        @Override
                        public boolean onConfirm(String devName) {
                            if (TextUtils.isEmpty(devName)) {
                                ToastUtil.showToast(activity, R.string.group_add_name_empty);
                                return true;
                            }
                            createGroupWithDevices(devName, deviceIds);
                            return false;
                        }

                        @Override
                        public void onCancel() {
                            // no-op
                        }
                    });
        }
    }

    /**
     * A Zigbee or 433 starting device takes the mesh path, which creates an empty group first and
     * adds devices after message 7. Any other device creates the group and its members in one
     * call, which ends in message 4.
     */
    public final void createGroupWithDevices(String groupName, List<String> deviceIds) {
        DeviceBean deviceBean = selectedDevice;
        if (deviceBean == null) {
            return;
        }
        if (deviceBean.isZigBeeSubDev() || deviceBean.is433SubDev()) {
            view.loadStart();
            createZigbeeGroup2(deviceBean, groupName);
        } else {
            ILightTuyaHome homeInstance = TuyaLightSdk.newHomeInstance(homeId);
            homeInstance.createGroup(productId, groupName, deviceIds, new ITuyaResultCallback<Long>() {
                @Override
                public void onSuccess(Long result) {
                    mHandler.sendMessage(
                            MessageFactory.getMessage(4, result));
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    mHandler.sendMessage(MessageFactory.getCallFailMessage(
                            3, errorCode, errorMessage));
                }
            });
        }
    }

    /**
     * The create call sends productId and the device's meshId but no device list; members are
     * added later by addDevicesToGroup once message 7 arrives.
     */
    public final void createZigbeeGroup2(DeviceBean deviceBean, String groupName) {
        ILightTuyaHome homeInstance = TuyaLightSdk.newHomeInstance(homeId);
        homeInstance.createZigbeeGroup(productId, deviceBean.getMeshId(), groupName, new ITuyaResultCallback<CloudZigbeeGroupCreateBean>() {
            @Override
            public void onSuccess(CloudZigbeeGroupCreateBean result) {
                // A null result posts nothing and only ends the loading indicator.
                if (result != null) {
                    groupId = result.getGroupId();
                    localId = result.getLocalId();
                    mHandler.sendMessage(
                            MessageFactory.getMessage(7));
                } else {
                    view.loadFinish();
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                view.loadFinish();
                mHandler.sendMessage(MessageFactory.getCallFailMessage(8, errorCode, errorMessage));
            }
        });
    }

    /**
     * Requires zigbeeGroup to have been set by an earlier mesh step. Mode 1 ends with message 4,
     * like a plain create, and mode 2 ends with message 6; errors use 3 or 5. A null or empty list
     * does nothing.
     */
    public final void updateGroupDevices(List<String> deviceIds) {
        if (deviceIds != null && deviceIds.size() != 0) {
            if (mode == 1) {
                zigbeeGroup.updateGroupDeviceList(homeId, deviceIds, new IResultCallback() {
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        mHandler.sendMessage(MessageFactory.getCallFailMessage(3, errorCode, errorMessage));
                    }

                    @Override
                    public void onSuccess() {
                        mHandler.sendMessage(MessageFactory.getMessage(4, Long.valueOf(groupId)));
                    }
                });
            } else if (mode == 2) {
                zigbeeGroup.updateGroupDeviceList(homeId, deviceIds, new IResultCallback() {
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        mHandler.sendMessage(MessageFactory.getCallFailMessage(5, errorCode, errorMessage));
                    }

                    @Override
                    public void onSuccess() {
                        mHandler.sendEmptyMessage(6);
                    }
                });
            }
        }
    }

    /**
     * requestCode and resultCode are not checked. Example: selectedIds [a, c], failedRemoveIds
     * [b], addFailIds [c] gives [a, c, b] minus c, that is [a, b], which is then pushed as the
     * whole member list.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (failedRemoveIds != null && failedRemoveIds.size() > 0) {
            for (String id : failedRemoveIds) {
                selectedIds.add(id);
            }
        }
        if (addFailIds != null && addFailIds.size() > 0) {
            for (String id : addFailIds) {
                if (selectedIds.contains(id)) {
                    selectedIds.remove(id);
                }
            }
        }
        updateGroupDevices(selectedIds);
    }

    /**
     * If any add or remove failed, the result screen opens with request code 2092 and both lists,
     * either of which may be null. Otherwise selectedIds go through the sequential plain add,
     * which empties that list and ends in message 6.
     */
    public final void finishWithResults() {
        if ((addFailIds != null && addFailIds.size() > 0) || (failedRemoveIds != null && failedRemoveIds.size() > 0)) {
            Intent intent = new Intent(activity, AddGroupDeviceResultActivity.class);
            intent.putStringArrayListExtra("add_group_device_fail_result", (ArrayList<String>) addFailIds);
            intent.putStringArrayListExtra("del_group_device_fail_result", (ArrayList<String>) failedRemoveIds);
            ActivityNavigator.startActivityForResult(activity, intent, 2092, 3, false);
        } else {
            addDevicesToGroupSequentially(groupId, selectedIds);
        }
    }

    /**
     * Flips the row's checked flag in place; collectCheckedIds reads this state when the user
     * confirms.
     */
    public void onDeviceItemClicked(GroupDeviceDetailBean detail) {
        detail.setChecked(!detail.isChecked());
        view.refreshList();
    }

    /**
     * Online rows come before offline rows, and order is kept within each group. Example: [A
     * offline, B online, C offline] shows [B, A, C]. With no home bean an empty list is shown.
     * deviceDetails is cleared first so it matches what the view receives.
     */
    public final void showGroupDevices(ArrayList<GroupDeviceBean> list) {
        deviceDetails.clear();
        List<GroupDeviceDetailBean> detailList = new ArrayList<>();
        List<GroupDeviceDetailBean> activeList = new ArrayList<>();
        List<GroupDeviceDetailBean> inactiveList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            ILightTuyaHome home = TuyaLightSdk.newHomeInstance(homeId);
            HomeBean homeBean = home.getHomeBean();
            if (homeBean != null) {
                for (GroupDeviceBean groupDeviceBean : list) {
                    GroupDeviceDetailBean detailBean = toDeviceDetail(groupDeviceBean, homeBean);
                    if (groupDeviceBean.isOnline()) {
                        activeList.add(detailBean);
                    } else {
                        inactiveList.add(detailBean);
                    }
                }
                detailList.addAll(activeList);
                detailList.addAll(inactiveList);
            }
        }
        deviceDetails.addAll(detailList);
        view.updateDeviceList(detailList);
        view.loadFinish();
    }

    /**
     * Copies check state, device, product, online flag and home name; the room name is set only
     * when the device has a room.
     */
    public final GroupDeviceDetailBean toDeviceDetail(GroupDeviceBean groupDeviceBean, HomeBean home) {
        GroupDeviceDetailBean detailBean = new GroupDeviceDetailBean();
        detailBean.setChecked(groupDeviceBean.isChecked());
        detailBean.setDeviceBean(groupDeviceBean.getDeviceBean());
        detailBean.setProductId(groupDeviceBean.getProductId());
        detailBean.setBelongHomeName(home.getName());
        detailBean.setOnline(groupDeviceBean.isOnline());

        RoomBean roomBean = TuyaLightSdk.getDataInstance().getDeviceRoomBean(groupDeviceBean.getDeviceBean().getDevId());
        if (roomBean != null) {
            detailBean.setBelongRoomName(roomBean.getName());
        }
        return detailBean;
    }
}
