package com.tuya.smart.common.light;

import com.tuya.smart.homepage.model.manager.AbsHomeDataManager;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.List;

/**
 * The current home's devices and groups behind the items of the open device list: what a tap on
 * an item opens, the items' expanded state, and the rounds over the home's Bluetooth devices.
 * While a list is open, a device of it whose dps or online state the home cache takes from a report
 * asks the list to show its home again (a RefreshEvent on the SDK's event bus).
 */
public final class FamilyHomeDataManager extends AbsHomeDataManager<DeviceBean> {
    private static final FamilyHomeDataManager INSTANCE = new FamilyHomeDataManager();
    private ListLoader<DeviceBean> deviceLoader;
    private long homeId;

    private FamilyHomeDataManager() {
    }

    public static FamilyHomeDataManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setListLoaders(ListLoader<DeviceBean> deviceLoader, ListLoader<GroupBean> groupLoader) {
        if (this.deviceLoader == null && deviceLoader != null) {
            TuyaSdk.getEventBus().register(this);
        } else if (this.deviceLoader != null && deviceLoader == null) {
            TuyaSdk.getEventBus().unregister(this);
        }
        this.deviceLoader = deviceLoader;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    /**
     * The device or group of the item, as the home cache holds it; null when it is gone.
     */
    public Object getPanelTarget(HomeItemUIBean item) {
        if (item.isGroup()) {
            return TuyaLightSdk.getDataInstance().getGroupBean(Long.parseLong(item.getId()));
        }
        return TuyaLightSdk.getDataInstance().getDeviceBean(item.getId());
    }

    /**
     * Shows all or only the first quick functions of the item; true when that changed.
     */
    public boolean setItemExpand(List<HomeItemUIBean> roots, HomeItemUIBean item, boolean expand) {
        if (item == null || item.isShowAllSubItems() == expand) {
            return false;
        }
        item.setShowAllSubItems(expand);
        return true;
    }

    /**
     * Goes over the Bluetooth devices of the home with the device list's bridge, then runs done.
     */
    public void refreshBleDevices(Runnable done) {
        ListLoader<DeviceBean> loader = deviceLoader;
        AbsHomeDataManager.IOperationBridge<DeviceBean> bridge = loader == null ? null : loader.operationBridge;
        List<DeviceBean> devices = TuyaLightSdk.getDataInstance().getHomeDeviceList(homeId);
        if (bridge != null && devices != null) {
            bridge.onOperateStart();
            for (DeviceBean device : devices) {
                if (device.isBluetooth()) {
                    bridge.onDeviceOperate(this, device);
                }
            }
            bridge.onOperateFinish();
        }
        done.run();
    }

    public void onEventMainThread(DeviceDpsUpdateEventModel event) {
        refreshIfShown(event.getDevId());
    }

    public void onEventMainThread(DeviceOnlineStatusEventModel event) {
        refreshIfShown(event.getDevId());
    }

    private void refreshIfShown(String devId) {
        ListLoader<DeviceBean> loader = deviceLoader;
        if (loader == null) {
            return;
        }
        for (HomeItemUIBean item : loader.getHomeItems()) {
            if (!item.isGroup() && item.getId().equals(devId)) {
                TuyaSdk.getEventBus().post(new RefreshEvent());
                return;
            }
        }
    }

    @Override
    public String getItemId(DeviceBean item) {
        return item.getDevId();
    }

    @Override
    public boolean isPendingDevice(DeviceBean item) {
        return !Boolean.TRUE.equals(item.getIsOnline());
    }

    @Override
    public boolean isRefreshNeeded(DeviceBean item) {
        return Boolean.TRUE.equals(item.getIsOnline());
    }
}
