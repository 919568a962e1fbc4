/*
 * Lets the user edit which mesh devices belong to one local light group. On construction it reads
 * the group id, mesh id and comma-separated vendor ids from the launching intent, builds a local
 * group handle and queries the node ids already in the group; resolveGroupDevices turns those into
 * groupDevices and filters the mesh's devices by vendor id into addDevices. Selection clicks move
 * beans between those two lists, and the differences against originGroupDevices, the membership
 * snapshot taken after the query, decide what saveGroupDevices adds and removes. Operation
 * callbacks are reposted through mHandler, whose messages 2 and 4 refresh the lists or close the
 * screen.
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

import com.tuya.smart.android.blemesh.api.ILightTuyaBlueMeshGroup;
import com.tuya.smart.android.blemesh.callback.ILocalQueryGroupDevCallback;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.user.api.IQurryDomainCallback;
import com.tuya.smart.group.R;
import com.tuya.smart.group.activity.bluemesh.MeshGroupListActivity;
import com.tuya.smart.group.adapter.MeshGroupAddFailListAdapter;
import com.tuya.smart.group.mvp.contract.present.IMeshGroupListPresenter;
import com.tuya.smart.group.mvp.contract.view.IMeshGroupDeviceListView;
import com.tuya.smart.group.usecase.bean.MeshGroupFailBean;
import com.tuya.smart.group.usecase.callback.IMeshOperateGroupListener;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Presenter for light mesh group device list management.
 * Handles add/remove mesh devices and BLE mesh group operations.
 */
public class MeshGroupListPresenter extends BasePresenter implements IMeshGroupListPresenter {

    public Activity activity;
    public IMeshGroupDeviceListView view;
    public MeshGroupOperator groupOperator;

    public ILightTuyaBlueMeshGroup blueMeshGroup;
    /**
     * Copy of the candidates left after resolveGroupDevices drops current members.
     */
    public ArrayList<DeviceBean> addableDevices = new ArrayList<>();
    public ArrayList<DeviceBean> groupDevices = new ArrayList<>();
    /**
     * Membership as loaded from the group query; getDevicesToAdd and getDevicesToRemove diff
     * against it, so it must stay fixed while the user edits.
     */
    public ArrayList<DeviceBean> originGroupDevices = new ArrayList<>();
    /**
     * Devices offered for adding: vendor-matched mesh devices not currently in groupDevices.
     */
    public ArrayList<DeviceBean> addDevices = new ArrayList<>();
    public String localGroupId;
    public String vendorId;
    public String meshId;

    public MeshGroupListPresenter(MeshGroupListActivity activity, IMeshGroupDeviceListView view) {
        this.activity = activity;
        this.view = view;
        this.groupOperator = new MeshGroupOperator(activity);
        // Runs last because it calls view.loadStart and uses activity through queryGroupDevices.
        initData();
    }

    /**
     * Splits on commas, e.g. "A,B" gives [A, B]; a null or empty vendorId gives an empty list,
     * which resolveGroupDevices reports as a parameter error. The split result is fixed-size, so
     * callers must not add to it.
     */
    public final List<String> getVendorIds() {
        List<String> vendorIdList = new ArrayList<>();
        if (!TextUtils.isEmpty(this.vendorId)) {
            vendorIdList = Arrays.asList(this.vendorId.split(","));
        }
        return vendorIdList;
    }

    public final void refreshDeviceLists() {
        view.updateAddDeviceList(groupDevices, addDevices);
        view.loadFinish();
    }

    /**
     * Applies the changed device selection to the group, or closes the view when nothing changed.
     */
    @Override
    public void submitGroupChanges() {
        // Both diffs use List.contains, so they depend on DeviceBean equality.
        if (getDevicesToAdd().isEmpty() && getDevicesToRemove().isEmpty()) {
            // No changes, just close view
            view.finishActivity();
        } else {
            // Changes exist, apply them
            saveGroupDevices();
        }
    }

    public void saveGroupDevices() {
        if (isActivityInvalid()) {
            return;
        }
        view.loadStart();
        final ArrayList<DeviceBean> addList = getDevicesToAdd();
        final ArrayList<DeviceBean> removeList = getDevicesToRemove();
        // Total fixed up front, e.g. 2 additions and 1 removal give "%s/3", first shown as "0/3".
        final String progressFormat = "%s/" + (addList.size() + removeList.size());

        final Dialog dialog = new Dialog(activity, com.tuya.smart.base.R.style.TY_Progress_Dialog);
        if (dialog.getWindow() == null) {
            return;
        }

        dialog.setContentView(R.layout.bluemesh_dialog_progress);
        final TextView titleView = (TextView) dialog.findViewById(R.id.tvProgressTitle);
        titleView.setText(String.format(progressFormat, "0"));
        // Not cancellable, so the user cannot dismiss progress while mesh operations run.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Waits one second before starting, then rechecks the activity since it may have closed in
        // that time.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityInvalid()) {
                    return;
                }
                groupOperator.operateGroupDevices(blueMeshGroup, addList, removeList,
                        new IMeshOperateGroupListener() {
                    @Override
                    public void onOperateFinish(final ArrayList<MeshGroupFailBean> failList) {
                        // Results are posted through mHandler instead of touching dialogs directly
                        // from the callback.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // An empty or null fail list means every device succeeded and
                                // triggers message 4; otherwise the failures are listed in a
                                // dialog.
                                if (failList == null || failList.isEmpty()) {
                                    notifyOperateSuccess();
                                } else {
                                    showAddFailDialog(failList, (addList.size() + removeList.size()));
                                }
                                if (failList != null) {
                                    for (MeshGroupFailBean failBean : failList) {
                                        String msg = "operateFinish fail:" + failBean.getName();
                                    }
                                }
                                // The progress dialog is closed in both outcomes.
                                dialog.cancel();
                            }
                        });
                    }

                    @Override
                    public void onOperateSuccess(DeviceBean bean, final int success) {
                        String msg = "operateSuccess bean:" + bean.getName() + "success " + success;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                String content;
                                content = success + "";
                                // Shows the count the operator reports, e.g. success 2 of 3 gives
                                // "2/3".
                                titleView.setText(String.format(progressFormat, content));
                            }
                        });
                    }

                    @Override
                    public void onOperateFail(DeviceBean bean, final int fail) {
                        String msg = "operateFail bean:" + bean.getName() + "success " + fail;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                String content;
                                content = fail + "";
                                // A failure count is written into the same slot, so the title
                                // shows whichever callback came last.
                                titleView.setText(String.format(progressFormat, content));
                            }
                        });
                    }
                });
            }
        }, 1000);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Code 2 refreshes the lists and code 4 confirms success and closes; any other code only
        // reaches the superclass.
        switch (msg.what) {
            case 2:
                refreshDeviceLists();
                break;
            case 4:
                ToastUtil2.showLongToast(activity, activity.getString(R.string.success));
                view.finishActivity();
                break;
        }
        return super.handleMessage(msg);
    }

    /**
     * Confirming the failure list closes the screen.
     */
    public void showAddFailDialog(ArrayList<MeshGroupFailBean> failBeans, int totalSize) {
        MeshGroupAddFailListAdapter adapter = new MeshGroupAddFailListAdapter(activity);
        adapter.setData(failBeans);

        View rootView = LayoutInflater.from(activity).inflate(R.layout.bluemesh_dialog_custom_list, null);
        RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.dialog_simple_listview);
        listView.setLayoutManager(new LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        FamilyDialogUtils.showCustomDialog(activity, activity.getString(R.string.ty_mesh_ble_group_list_failure), "",
                activity.getString(R.string.ty_alert_confirm), "", false, rootView,
                new BooleanConfirmAndCancelListener() {
            @Override
            public boolean onConfirm(Object data) {
                view.finishActivity();
                return false;
            }

            @Override
            public boolean onCancel(Object data) {
                return false;
            }
        });
    }

    public final void initData() {
        localGroupId = activity.getIntent().getStringExtra("extra_local_group_id");
        meshId = activity.getIntent().getStringExtra("meshId");
        vendorId = activity.getIntent().getStringExtra("extra_vendor_id");
        // Created before the query because queryGroupDevices calls it.
        blueMeshGroup = TuyaLightSdk.newBlueMeshLocalGroupInstance(localGroupId, meshId, "FFFF");
        queryGroupDevices();
    }

    @Override
    public void onClickSelect(int selectState, DeviceBean bean) {
        // Offline devices cannot be toggled; the user is shown a dialog instead.
        if (!bean.getIsOnline()) {
            showOfflineDeviceDialog();
            return;
        }
        // State 1 moves the bean out of groupDevices; any other value moves it in.
        if (selectState == 1) {
            markForRemoval(bean);
        } else {
            markForAddition(bean);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the group handle when the presenter is torn down.
        if (blueMeshGroup != null) {
            blueMeshGroup.onDestroy();
        }
    }

    /**
     * Devices now selected but not in the original membership, e.g. original [A, B] and current
     * [B, C] give [C].
     */
    public ArrayList<DeviceBean> getDevicesToAdd() {
        ArrayList<DeviceBean> addList = new ArrayList<>();
        for (DeviceBean bean : groupDevices) {
            if (!originGroupDevices.contains(bean)) {
                addList.add(bean);
            }
        }
        return addList;
    }

    @Override
    public void showOfflineDeviceDialog() {
        // Only the cancel callback acts, opening the help page; the confirm callback does nothing.
        FamilyDialogUtils.showConfirmDialog(activity, null,
                activity.getString(R.string.ty_mesh_ble_group_unadmin),
                activity.getString(R.string.cancel_tip),
                activity.getString(R.string.ty_mesh_ble_open_help),
                new FamilyDialogUtils.ConfirmAndCancelListener() {
            @Override
            public void onConfirmClick() {
            }

            @Override
            public void onCancelClick() {
                openHelpPage();
            }
        });
    }

    /**
     * Original members no longer selected; with original [A, B] and current [B, C] this gives [A].
     */
    public ArrayList<DeviceBean> getDevicesToRemove() {
        ArrayList<DeviceBean> removeList = new ArrayList<>();
        for (DeviceBean bean : originGroupDevices) {
            if (!groupDevices.contains(bean)) {
                removeList.add(bean);
            }
        }
        return removeList;
    }

    public void notifyOperateSuccess() {
        mHandler.sendMessage(MessageFactory.getMessage(4));
    }

    /**
     * Both outcomes dismiss the progress dialog and resolve devices; an error resolves with no
     * node ids, so the group appears empty.
     */
    public final void queryGroupDevices() {
        view.loadStart();
        ProgressDialogUtils.showProgressDialog(activity, activity.getString(R.string.loading));

        blueMeshGroup.queryDeviceInGroupByLocal(new ILocalQueryGroupDevCallback() {
            @Override
            public void onError(String code, String message) {
                String msg = "query group dev error " + code + "  " + message;
                ProgressDialogUtils.dismissProgressDialog();
                ArrayList<String> attachedList = new ArrayList<>();
                resolveGroupDevices(attachedList);
            }

            @Override
            public void onSuccess(List<String> attachedNodeIds) {
                String msg = "query group dev " + attachedNodeIds;
                ProgressDialogUtils.dismissProgressDialog();
                resolveGroupDevices(attachedNodeIds);
            }
        });
    }

    public final boolean isActivityInvalid() {
        return view == null || activity == null ||
               activity.isFinishing() || activity.isDestroyed();
    }

    public final void openHelpPage() {
        LoadingHelper.showLoading(activity);
        // Asks for the domain registered under these biz code and key values and opens it; on
        // error the server's message is toasted.
        TuyaLightSdk.getUserInstance().queryDomainByBizCodeAndKey("faq", "mesh2", new IQurryDomainCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                LoadingHelper.hideLoading();
                ToastUtil2.showShortToast(activity, errorMessage);
            }

            @Override
            public void onSuccess(final String domainName) {
                LoadingHelper.hideLoading();
                Bundle bundle = new Bundle();
                bundle.putString("Title",
                        activity.getString(R.string.ty_mesh_ble_user_help_title));
                UrlRouter.openUrl(activity, domainName);
            }
        });
    }

    @Override
    public void cancelGroupChanges() {
        view.finishActivity();
    }

    /**
     * Rebuilds groupDevices and addDevices from the node ids and the mesh's device list, then
     * sends message 2 and sets the title.
     */
    public final void resolveGroupDevices(List<String> nodeIds) {
        addDevices.clear();
        groupDevices.clear();
        List<DeviceBean> allDevices = TuyaLightSdk.getDataInstance().getMeshDeviceList(meshId);
        List<String> vendorIds = getVendorIds();
        if (vendorIds.isEmpty()) {
            ToastUtil2.showShortToast(activity, "parameter error");
            return;
        }

        // A set so a device matched by several vendor ids is added once; this relies on DeviceBean
        // hashing.
        Set<DeviceBean> uniqueDevices = new HashSet<>();
        for (DeviceBean bean : allDevices) {
            for (String vid : vendorIds) {
                String deviceCode = CategoryUtil.getCategoryCode(bean.getCategory());
                // Devices whose category yields no code can never match and are skipped.
                if (TextUtils.isEmpty(deviceCode)) {
                    continue;
                }
                if (bean.isBlueMesh()) {
                    // For BLE mesh devices a vendor id starting with "FF" compares only characters
                    // 2 and 3 of both codes, e.g. "FF12" matches "AB12"; any other vendor id must
                    // equal the code exactly. The substring calls need codes at least four
                    // characters long.
                    if (vid.startsWith("FF")) {
                        if (TextUtils.equals(vid.substring(2, 4), deviceCode.substring(2, 4))) {
                            uniqueDevices.add(bean);
                        }
                    } else {
                        if (TextUtils.equals(vid, deviceCode)) {
                            uniqueDevices.add(bean);
                        }
                    }
                } else {
                    // For other devices a four-character vendor id whose second character is "F"
                    // compares last-plus-first characters, e.g. "1F02" and "1AB2" both reorder to
                    // "21"; a device code not four characters long reorders to "" and cannot
                    // match.
                    if (extractSecondCharacter(vid).equals("F")) {
                        if (TextUtils.equals(reorderMeshCode(vid), reorderMeshCode(deviceCode))) {
                            uniqueDevices.add(bean);
                        }
                    } else {
                        if (TextUtils.equals(vid, deviceCode)) {
                            uniqueDevices.add(bean);
                        }
                    }
                }
            }
        }

        addDevices.addAll(uniqueDevices);
        // Node ids with no matching sub-device in this mesh are dropped.
        for (String nodeId : nodeIds) {
            DeviceBean subDevice = TuyaLightSdk.getDataInstance().getSubDeviceBeanByNodeId(meshId, nodeId);
            if (subDevice != null) {
                groupDevices.add(subDevice);
            }
        }

        // Iterates a copy so removing from addDevices does not disturb the loop; matching is by
        // device id, while removal uses bean equality.
        List<DeviceBean> candidates = new ArrayList<>();
        candidates.addAll(addDevices);
        for (DeviceBean candidate : candidates) {
            for (DeviceBean assigned : groupDevices) {
                if (TextUtils.equals(assigned.getDevId(), candidate.getDevId())) {
                    addDevices.remove(candidate);
                }
            }
        }

        // Snapshot of membership that later diffs compare against.
        originGroupDevices.addAll(groupDevices);
        addableDevices.addAll(addDevices);
        mHandler.sendMessage(MessageFactory.getResultMessage(2, addDevices));
        // An empty group is presented as creation, a non-empty one as editing.
        if (groupDevices.size() == 0) {
            view.setGroupTitle(activity.getString(R.string.group_create));
        } else {
            view.setGroupTitle(activity.getString(R.string.group_edit_title));
        }
        view.loadFinish();
    }

    /**
     * Extract second character.
     * @param code device code
     * @return extracted code
     */
    public static String extractSecondCharacter(String code) {
        // Only four-character codes are read, e.g. "1F02" gives "F"; anything else gives "".
        if (!TextUtils.isEmpty(code) && code.length() == 4) {
            return code.substring(1, 2);
        }
        return "";
    }

    /**
     * Reorder mesh code fields.
     * @param code mesh device code
     * @return reordered code
     */
    public static String reorderMeshCode(String code) {
        // Joins the last and first characters of a four-character code, e.g. "1F02" gives "21";
        // other lengths give "".
        if (!TextUtils.isEmpty(code) && code.length() == 4) {
            return code.substring(3, 4) + code.substring(0, 1);
        }
        return "";
    }

    /**
     * Moves the bean between lists, so the next submit diffs it as a removal if it was an original
     * member.
     */
    public void markForRemoval(DeviceBean bean) {
        groupDevices.remove(bean);
        addDevices.add(bean);
    }

    public void markForAddition(DeviceBean bean) {
        addDevices.remove(bean);
        groupDevices.add(bean);
    }
}
