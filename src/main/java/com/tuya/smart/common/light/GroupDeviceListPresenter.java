/*
 * Drives a screen for picking the devices of a group. Loading resolves a product id from a single
 * device or an existing group, then asks the model for devices of that product in the current
 * home, and the view lists them with home and room names. The model reports back through the
 * presenter's handler, and handleMessage routes each message code to list display, error handling,
 * save handling or finishing. Check marks live on the beans the view holds, so toggling, adding
 * and saving all read the view's current list.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.os.Message;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.group.R;
import com.tuya.smart.group.bean.GroupDeviceDetailBean;
import com.tuya.smart.group.mvp.contract.view.IGroupDeviceListView;
import com.tuya.smart.group.usecase.model.wifi.IGroupStandardWifiDeviceListModel;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.GroupDeviceBean;

import java.util.ArrayList;
import java.util.List;

public class GroupDeviceListPresenter extends BasePresenter {
    public Context context;
    public IGroupDeviceListView view;
    /**
     * Built with the inherited mHandler, so every model result arrives later in handleMessage.
     */
    public IGroupStandardWifiDeviceListModel model;

    public String devId;
    /**
     * Stays 0 when no family service is registered, because the constructor only sets it when that
     * lookup succeeds.
     */
    public long familyId; // house
    public long groupId; // group
    public String productId;

    public GroupDeviceListPresenter(Context context, IGroupDeviceListView view) {
        this.context = context;
        this.view = view;
        this.model = new GroupDeviceModel(context, mHandler);
        AbsFamilyService familyService = (AbsFamilyService) ServiceManager.getInstance().getService(AbsFamilyService.class.getName());
        if (familyService != null) {
            this.familyId = familyService.getCurrentHomeId();
        }
    }

    /**
     * Starts from a single device: the group id sent to the model is -1, and the stored devId is
     * later used to pre-check this device in the loaded list.
     */
    public void loadDeviceDetail(String devId){
        view.loadStart();
        this.devId = devId;
        DeviceBean deviceBean = TuyaLightSdk.getDataInstance().getDeviceBean(this.devId);
        // When the device is not cached, loading ends at once and no query is sent.
        if (deviceBean == null){
            view.loadFinish();
            return;
        }

        productId = deviceBean.getProductId();
        model.queryDeviceList(familyId, productId, -1L);
    }

    /**
     * Starts from an existing group; devId keeps whatever value it had, null if never set, so no
     * loaded device is pre-checked in that case.
     */
    public void loadGroupDetail(long groupId) {
        view.loadStart();
        this.groupId = groupId;
        GroupBean groupBean = TuyaLightSdk.getDataInstance().getGroupBean(this.groupId);
        if (groupBean == null) {
            view.loadFinish();
            return;
        }
        productId = groupBean.getProductId();
        model.queryDeviceList(familyId, productId, this.groupId);
    }

    /**
     * Changes the bean in place; a refresh is enough because getCheckedDeviceIds reads these same
     * beans back from the view.
     */
    public void toggleChecked(GroupDeviceDetailBean bean) {
        bean.setChecked(!bean.isChecked());
        this.view.refreshList();
    }

    /**
     * 添加设备
     */
    public void addSelectedDevices(String devId) {

        List<String> selectedDeviceIds = getCheckedDeviceIds();

        // With nothing checked, a toast is shown and neither the loading state nor a model call
        // happens.
        if(!hasSelectedDevices(selectedDeviceIds)) return;

        view.loadStart();
        // The outcome arrives asynchronously in handleMessage, which also ends the loading state.
        model.addGroup(familyId, devId, productId, selectedDeviceIds);

    }

    /**
     * 保存群组
     */
    public void saveSelectedDevices() {

        List<String> selectedDeviceIds = getCheckedDeviceIds();

        if(!hasSelectedDevices(selectedDeviceIds)) return;

        view.loadStart();
        model.updateGroupDevices(familyId, selectedDeviceIds, groupId);
    }

    public final boolean hasSelectedDevices(List<String> idList) {
        // Null and empty lists are both rejected with the same toast.
        if (idList == null || idList.size() < 1) {
            ToastUtil3.showShortToast(context, R.string.group_add_no_devices_selected);
            return false;
        }
        return true;
    }

    /**
     * 获取选择的设备id列表
     */
    public final List<String> getCheckedDeviceIds() {
        List<GroupDeviceDetailBean> beans = view.getDeviceList();
        List<String> deviceIds = new ArrayList<String>();
        for (GroupDeviceDetailBean bean : beans) {
            if(!bean.isChecked()) continue;

            deviceIds.add(bean.getDeviceBean().getDevId());
        }
        return deviceIds;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every handled code ends the loading state; codes 1, 3 and 5 are failures whose Result
        // carries an error code and message. Any other code skips the switch, and the inherited
        // handler runs in every case.
        switch (msg.what) {
            case 4:
                view.loadFinish();
                // The payload is cast unchecked to a device list; onDeviceListLoaded returns early
                // on a null list.
                onDeviceListLoaded((List<GroupDeviceBean>) ((Result) msg.obj).getObj());
                break;
            case 1:
            case 3:
            case 5:
                ErrorHandler.handle(context, ((Result) msg.obj).getErrorCode(), ((Result) msg.obj).getError());
                view.loadFinish();
                break;
            case 2:
                view.loadFinish();
                // The payload must be a Long group id, which is unboxed and used to clear that
                // group's cached state.
                onGroupSaved(((Long) ((Result) msg.obj).getObj()).longValue());
                break;
            case 6:
                view.loadFinish();
                finishWithEvent();
                break;
        }
        return super.handleMessage(msg);
    }

    /**
     * 列表加载成功后
     */
    public final void onDeviceListLoaded(List<GroupDeviceBean> deviceList) {
        if (deviceList == null) {
            return;
        }

        for (GroupDeviceBean bean : deviceList) {
            if (bean == null)
                continue;
            // Example: in the single-device flow with devId "a", a returned bean whose device id
            // is "a" is marked checked before conversion, so it shows as already selected.
            if (bean.getDeviceBean().getDevId().equals(devId)){
                bean.setChecked(true);
            }
        }

        convertAndShowDevices(deviceList);
    }

    /**
     * 群组保存成功后调用
     */
    public final void onGroupSaved(long groupId) {

        // The screen is closed first, then the saved group's cache entry and the device caches are
        // discarded.
        view.finishActivity();
        GroupCacheManager.removeGroup(groupId);
        DeviceCacheManager.clearAll();
        DeviceCacheManager.removeGroupDevices(groupId);

    }

    public final void finishWithEvent() {
        view.finishActivity();
        // Posts a FinishEvent on the shared event bus so that subscribers learn this flow has
        // ended.
        TuyaSmartSdk.getEventBus().post(new FinishEvent());
    }

    public final void convertAndShowDevices(List<GroupDeviceBean> devs) {
        List<GroupDeviceDetailBean> beans = new ArrayList<GroupDeviceDetailBean>();

        // Null or empty input still reaches the view, as an empty list.
        if (devs != null && devs.size() > 0) {
            HomeBean homeBean = TuyaLightSdk.newHomeInstance(familyId).getHomeBean();
            // Without a home bean the view gets an empty list, even when devices were returned.
            if (homeBean == null) {
                view.updateDeviceList(beans);
                return;
            }

            GroupDeviceDetailBean bean;
            for (GroupDeviceBean beans1 : devs) {
                bean = new GroupDeviceDetailBean();
                bean.setChecked(beans1.isChecked());
                bean.setDeviceBean(beans1.getDeviceBean());
                bean.setProductId(beans1.getProductId());
                bean.setBelongHomeName(homeBean.getName());
                // Room lookup is done per device; when it returns null the room name is left
                // unset.
                RoomBean roombb = TuyaLightSdk.getDataInstance().getDeviceRoomBean(beans1.getDeviceBean().getDevId());
                if (roombb != null) {
                    bean.setBelongRoomName(roombb.getName());
                }
                beans.add(bean);
            }

        }
        view.updateDeviceList(beans);
    }
}
