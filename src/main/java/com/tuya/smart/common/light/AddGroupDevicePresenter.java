/*
 * Edits the member devices of a Zigbee controller group from a selectable device list. initDevice
 * resolves the mesh id and asks the group model for candidate devices. The model reports back
 * through mHandler into handleMessage, which builds the list (online devices first) and records
 * which devices are already members. On save, the checked ids are compared with the existing
 * members; removals are sent first, and their result starts the add step. The add result leads to
 * showResultPage, which either commits the selection with updateGroupDevices or opens a failure
 * result page. The id lists are shared state that these steps fill, clear and read in this order.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.device.bean.GroupDeviceRespBean;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.group.R;
import com.tuya.smart.group.activity.groupresult.AddGroupDeviceResultActivity;
import com.tuya.smart.group.bean.GroupDeviceDetailBean;
import com.tuya.smart.group.mvp.contract.view.IGroupDeviceListView;
import com.tuya.smart.group.usecase.model.zigbee.IZigbeeControllerGroupModel;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupDeviceBean;
import com.tuya.smart.sdk.bean.ZigbeeGroupCreateResultBean;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 添加组设备
 */
public class AddGroupDevicePresenter extends BasePresenter {


    /**
     * Cast to Activity in showResultPage, so it must be an Activity whenever a failure result page
     * can be shown.
     */
    public Context mContext;
    public IGroupDeviceListView mView;

    /**
     * Rebuilt from the view's checked rows by getCheckedDevIds, then adjusted by
     * prepareDeviceChanges before being sent to updateGroupDevices.
     */
    public List<String> mSelectedDevIds = new ArrayList<>();
    /**
     * Both lists are cleared and recomputed on each applyDeviceChanges call.
     */
    public List<String> removedDevIds = new ArrayList<>();
    public List<String> addDevIds = new ArrayList<>();
    /**
     * Ids marked checked in the server response, excluding devId itself. handleDeviceResponses
     * appends to it and never clears it.
     */
    public List<String> existedDevIds = new ArrayList<>();
    /**
     * Success lists are replaced only when a result has a non-empty success list, so an empty
     * result keeps the previous ids.
     */
    public List<String> addSuccessDevIds = new ArrayList<>();

    /**
     * Failure lists are cleared on every non-null result and decide whether showResultPage commits
     * or shows failures.
     */
    public List<String> addFailedDevIds = new ArrayList<>();
    public List<String> deleteSuccessDevIds = new ArrayList<>();
    public List<String> deleteFailedDevIds = new ArrayList<>();


    /**
     * Built with mHandler, so every model result arrives as a Message in handleMessage.
     */
    public IZigbeeControllerGroupModel mGroupModel;

    /**
     * Stays -1 when no family service is registered.
     */
    public long homeId = -1;
    public String meshId;
    public String nodeId; // 组id
    /**
     * Excluded from the visible list and handled separately through mControllerChecked.
     */
    public String devId; // group中的一个成员dev_id端
    public String productId; //产品id
    /**
     * True when the response entry for devId itself is checked; if false, devId is added to
     * addDevIds in the add-only branch of applyDeviceChanges.
     */
    public boolean mControllerChecked;

    public AddGroupDevicePresenter(Context context, IGroupDeviceListView view) {
        super();
        mContext = context;
        mView = view;
        mGroupModel = new ZigbeeGroupModelImpl(context, mHandler);
        AbsFamilyService familyService = (AbsFamilyService) ServiceManager.getInstance().findServiceByInterface(AbsFamilyService.class.getName());
        if (familyService != null) {
            homeId = familyService.getCurrentFamilyId();
        }
    }


    /**
     * Flips one row's check state and asks the view to redraw; nothing is sent to the model until
     * save.
     */
    public void toggleChecked(GroupDeviceDetailBean detailBean) {
        detailBean.setChecked(!detailBean.isChecked());
        mView.refreshList();
    }

    /**
     * Orders online devices before offline ones and keeps the incoming order inside each group. An
     * empty list reaches the view when the input is null or empty, or when the home bean cannot be
     * loaded.
     */
    public final void showDeviceList(List<GroupDeviceBean> datas) {
        List<GroupDeviceDetailBean> detailBeans = new ArrayList<>();
        List<GroupDeviceDetailBean> onlineBeans = new ArrayList<>();
        List<GroupDeviceDetailBean> offlineBeans = new ArrayList<>();


        if (datas != null && datas.size() > 0) {
            HomeBean homeBean = TuyaLightSdk.newHomeInstance(homeId).getHomeBean();
            if (homeBean != null) {
                GroupDeviceDetailBean detailBean;

                for (GroupDeviceBean data : datas) {
                    detailBean = toDetailBean(data, homeBean);
                    if (data.isOnline()) {
                        onlineBeans.add(detailBean);
                    } else {
                        offlineBeans.add(detailBean);
                    }
                }

                detailBeans.addAll(onlineBeans);
                detailBeans.addAll(offlineBeans);
            }
        }
        mView.updateDeviceList(detailBeans);
    }

    /**
     * Puts devices that failed to be removed back into the selection, because they are still
     * members. It drops devices that failed to be added, then commits the selection. Nothing is
     * committed if devId itself failed to be added.
     */
    public void prepareDeviceChanges() {

        if (deleteFailedDevIds != null && deleteFailedDevIds.size() > 0) {
            for (String delFailedId : deleteFailedDevIds) {
                mSelectedDevIds.add(delFailedId);
            }
        }

        if (addFailedDevIds != null && addFailedDevIds.size() > 0) {
            if (addFailedDevIds.contains(devId)) {
                return;
            }
            for (String addFailedId : addFailedDevIds) {
                if (mSelectedDevIds.contains(addFailedId)) {
                    mSelectedDevIds.remove(addFailedId);
                }
            }
        }
        addDevicesToGroup(mSelectedDevIds);
    }

    /**
     * Message 1 and message 5 end loading and show the error. Message 7 shows the error without
     * ending loading.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            case 1:
                mView.loadFinish();
                ErrorHandler.handleError(mContext, ((Result) msg.obj).getErrorCode(), ((Result) msg.obj).getError());
                break;

            case 2:
                mView.loadFinish();
                onGroupModifyResult(((ZigbeeGroupCreateResultBean) ((Result) msg.obj).getObj()));
                break;

            // An error Result arrives here. If ids are waiting to be added, the add request is
            // still sent; otherwise loading ends and the error is shown.
            case 3:
                if (addDevIds.size() > 0) {
                    mGroupModel.addGroupDevices(meshId, nodeId, addDevIds);

                } else {
                    mView.loadFinish();
                    ErrorHandler.handleError(mContext, ((Result) msg.obj).getErrorCode(), ((Result) msg.obj).getError());

                }

                break;

            case 4:
                onGroupCreateResult(((ZigbeeGroupCreateResultBean) ((Result) msg.obj).getObj()));
                break;

            case 5:
                Result failure = (Result) msg.obj;
                ErrorHandler.handleError(mContext, failure.getErrorCode(), failure.getError());
                mView.loadFinish();
                break;

            // Carries the candidate device list. loadFinish is called before the list is built.
            case 6:


                Result<ArrayList<GroupDeviceRespBean>> groupsGetResult = (Result) msg.obj;
                mView.loadFinish();
                handleDeviceResponses(groupsGetResult.getObj());
                break;

            case 7:
                ErrorHandler.handleError(mContext, ((Result) msg.obj).getErrorCode(), ((Result) msg.obj).getError());
                break;

            // Closes the screen and posts a GroupUpdateEvent so other listeners can refresh group
            // data.
            case 8:
                mView.finishActivity();
                TuyaSmartSdk.getEventBus().post(new GroupUpdateEvent());
                break;

            default:
                break;
        }
        // The superclass runs after every case, including the unhandled ones.
        return super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGroupModel != null) {
            mGroupModel.onDestroy();
        }
    }

    /**
     * Clears and refills the field, then returns that same list instance, so callers hold a
     * reference to mSelectedDevIds.
     */
    public final List<String> getCheckedDevIds() {
        mSelectedDevIds.clear();
        List<GroupDeviceDetailBean> detailBeans = mView.getDeviceList();
        for (GroupDeviceDetailBean bean : detailBeans) {
            if (bean.isChecked()) {
                mSelectedDevIds.add(bean.getDeviceBean().getDevId());
            }
        }
        return mSelectedDevIds;
    }

    /**
     * Despite the name, this records a removal result in the delete lists.
     */
    public final void onGroupCreateResult(ZigbeeGroupCreateResultBean modifyResult) {
        if (modifyResult != null) {
            if (modifyResult.getSuccess() != null && modifyResult.getSuccess().size() > 0) {
                deleteSuccessDevIds.clear();
                deleteSuccessDevIds.addAll(modifyResult.getSuccess());
            }
            deleteFailedDevIds.clear();
            if (modifyResult.getFailure() != null && modifyResult.getFailure().size() > 0) {
                deleteFailedDevIds.addAll(modifyResult.getFailure());
            }
        }
        if (addDevIds.size() > 0) {
            if (mGroupModel != null) {
                mGroupModel.addGroupDevices(meshId, nodeId, addDevIds);
            }
        } else {
            mView.loadFinish();
            showResultPage();
        }
    }

    /**
     * A null list is ignored. The whole desired membership is sent with homeId, devId and
     * productId.
     */
    public final void addDevicesToGroup(List<String> selectedDevIds) {
        if (selectedDevIds == null) {
            return;
        }
        if (mGroupModel != null) {
            mGroupModel.updateGroupDevices(homeId, devId, selectedDevIds, productId);
        }

    }

    // 页面跳转
    public final void showResultPage() {
        if ((addFailedDevIds == null || addFailedDevIds.size() <= 0) && (deleteFailedDevIds == null || deleteFailedDevIds.size() <= 0)) {
            addDevicesToGroup(mSelectedDevIds);
            return;
        }

        Intent intent = new Intent(mContext, AddGroupDeviceResultActivity.class);
        if (addFailedDevIds != null && addFailedDevIds.size() > 0) {
            if (addFailedDevIds.contains(devId)) {
                FamilyDialogUtils.showConfirmDialog(mContext, "", mContext.getString(R.string.group_save_fail), new FamilyDialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirmClick() {
                    }
                });
                return;
            }

            // The cast holds because the field is created as an ArrayList.
            intent.putStringArrayListExtra("add_group_device_fail_result", (ArrayList) addFailedDevIds);
        }
        if (deleteFailedDevIds != null && deleteFailedDevIds.size() > 0) {
            intent.putStringArrayListExtra("del_group_device_fail_result", (ArrayList) deleteFailedDevIds);
        }
        ActivityNavigator.navigate(((Activity) mContext), intent, 192,
                3, false);

    }

    /**
     * @param mSelectedDevIds 用户重新选择后的设备id列表
     */

    public final void applyDeviceChanges(List<String> mSelectedDevIds) {
        if (TextUtils.isEmpty(nodeId)) {
            return;
        }
        addDevIds.clear();
        removedDevIds.clear();
        for (String selectedDevId : mSelectedDevIds) {
            if (!existedDevIds.contains(selectedDevId)) {
                addDevIds.add(selectedDevId);
            }
        }
        for (String existedId : existedDevIds) {
            if (!mSelectedDevIds.contains(existedId)) {
                removedDevIds.add(existedId);
            }
        }
        if (removedDevIds.size() > 0) {
            mView.loadStart();
            mGroupModel.removeGroupDevices(meshId, nodeId, removedDevIds);
        } else if (addDevIds.size() > 0) {
            // Adds the controller to the group in the same request when it was not already a
            // member.
            if (!mControllerChecked) {
                addDevIds.add(devId);
            }
            mView.loadStart();
            mGroupModel.addGroupDevices(meshId, nodeId, addDevIds);
        }
    }


    /**
     * Repeats the candidate-device request using the fields set by initDevice.
     */
    public void createGroup() {
        if (mGroupModel != null) {
            mGroupModel.getGroupDevices(homeId, devId, meshId, productId);
        }
    }

    /**
     * The toast appears only when nothing is checked and there were no members. Unchecking every
     * existing member still proceeds, which removes all of them.
     */
    public void onSaveClick() {
        List<String> ids = getCheckedDevIds();
        if ((ids == null || ids.size() == 0) && (existedDevIds == null || existedDevIds.size() == 0)) {
            ToastUtil3.showShortToast(mContext, mContext.getString(R.string.group_add_no_devices_selected));
        } else {
            applyDeviceChanges(ids);
        }
    }

    /**
     * Must run before saving, because it sets the ids the other methods send. meshId keeps its old
     * value if the device is not in the local cache. The loading started here ends when message 6
     * or an error arrives.
     */
    public void initDevice(String devId, String nodeId, String productId) {
        mView.loadStart();
        this.devId = devId;
        this.nodeId = nodeId;
        this.productId = productId;
        DeviceBean deviceBean = TuyaLightSdk.getDataInstance().getDeviceBean(this.devId);
        if (deviceBean != null) {
            this.meshId = deviceBean.getMeshId();
        }
        if (mGroupModel != null) {
            mGroupModel.getGroupDevices(homeId, this.devId, this.meshId, this.productId);
        }
    }

    /**
     * A device counts as online only when both its gateway and the device are online. Entries
     * unknown to the local cache are dropped. The entry for devId is never listed and only sets
     * mControllerChecked.
     */
    public final void handleDeviceResponses(ArrayList<GroupDeviceRespBean> responses) {
        if (responses == null) {
            return;
        }
        List<GroupDeviceBean> groupDeviceBeans = new ArrayList<>();
        GroupDeviceBean bean;
        for (GroupDeviceRespBean responseBean : responses) {
            bean = toGroupDeviceBean(responseBean);
            if (bean != null) {
                if (responseBean.isGwOnline()) {
                    bean.setOnline(responseBean.isDevOnline());
                } else {
                    bean.setOnline(false);

                }
                if (!TextUtils.equals(responseBean.getDevId(), devId)) {
                    groupDeviceBeans.add(bean);
                    if (bean.isChecked()) {
                        existedDevIds.add(bean.getDeviceBean().getDevId());
                    }
                } else {
                    if (responseBean.isChecked()) {
                        mControllerChecked = true;
                    }
                }
            }
        }

        showDeviceList(groupDeviceBeans);
    }

    /**
     * The room name is left unset when the device has no room.
     */
    public final GroupDeviceDetailBean toDetailBean(GroupDeviceBean bean, HomeBean homeBean) {
        GroupDeviceDetailBean detailBean = new GroupDeviceDetailBean();
        detailBean.setChecked(bean.isChecked());
        detailBean.setDeviceBean(bean.getDeviceBean());
        detailBean.setProductId(bean.getProductId());
        detailBean.setBelongHomeName(homeBean.getName());
        detailBean.setOnline(bean.isOnline());
        RoomBean roomBean = TuyaLightSdk.getDataInstance().getDeviceRoomBean(bean.getDeviceBean().getDevId());
        if (roomBean != null) {
            detailBean.setBelongRoomName(roomBean.getName());
        }
        return detailBean;
    }

    /**
     * Returns null when the device is not in the local cache, and callers skip such entries.
     */
    public static GroupDeviceBean toGroupDeviceBean(GroupDeviceRespBean responseBean) {
        DeviceBean deviceBean = TuyaLightSdk.getDataInstance().getDeviceBean(responseBean.getDevId());
        if (deviceBean == null) {
            return null;
        }
        GroupDeviceBean groupDeviceBean = new GroupDeviceBean();
        groupDeviceBean.setDeviceBean(deviceBean);
        groupDeviceBean.setChecked(responseBean.isChecked());
        groupDeviceBean.setProductId(responseBean.getProductId());
        return groupDeviceBean;
    }

    /**
     * 添加设备，修改设备结果
     */
    public final void onGroupModifyResult(ZigbeeGroupCreateResultBean modifyResult) {
        if (modifyResult == null) {
            return;
        }
        if (modifyResult.getSuccess() != null && modifyResult.getSuccess().size() > 0) {
            addSuccessDevIds.clear();
            addSuccessDevIds.addAll(modifyResult.getSuccess());
        }
        addFailedDevIds.clear();
        if (modifyResult.getFailure() != null && modifyResult.getFailure().size() > 0) {
            addFailedDevIds.addAll(modifyResult.getFailure());
        }
        showResultPage();
    }

}
