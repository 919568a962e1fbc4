/*
 * Watches one device by id and forwards its data-point, online, info and network changes to a
 * single IDevListener. Events come from two sources: the SDK event bus, which the constructor
 * registers this object with, and two typed MQTT receivers registered on the device list manager.
 * onDestroy undoes both and clears the listener, so it must be called when the device is released.
 * Sub-device messages are first matched against their gateway, which must be a cached device whose
 * id equals this device's parent id. Online changes are not taken from the message but re-read
 * from the cached DeviceBean before notifying.
 */
package com.tuya.sdk.device.presenter;

import android.text.TextUtils;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.base.event.NetWorkStatusEvent;
import com.tuya.smart.android.base.event.NetWorkStatusEventModel;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.common.light.DeviceDpsUpdateEventModel;
import com.tuya.smart.common.light.DeviceMqttDpsBean;
import com.tuya.smart.common.light.DeviceOnlineStatusEventModel;
import com.tuya.smart.common.light.DeviceUpdateEventModel;
import com.tuya.smart.common.light.DevUpdateEventModel;
import com.tuya.smart.common.light.DpUpdateEventModel;
import com.tuya.smart.common.light.MeshOnlineStatusUpdateBean;
import com.tuya.smart.common.light.MeshRelationUpdateEventModel;
import com.tuya.smart.common.light.SubDeviceRelationUpdateEventModel;
import com.tuya.smart.common.light.ZigbeeSubDevDpUpdateEventModel;
import com.tuya.smart.interior.api.ITuyaBlePlugin;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.device.IDeviceMqttProtocolListener;
import com.tuya.smart.interior.event.DevUpdateEvent;
import com.tuya.smart.interior.event.DeviceDpsUpdateEvent;
import com.tuya.smart.interior.event.DeviceOnlineStatusEvent;
import com.tuya.smart.interior.event.DeviceUpdateEvent;
import com.tuya.smart.interior.event.DpUpdateEvent;
import com.tuya.smart.interior.event.MeshRelationUpdateEvent;
import com.tuya.smart.interior.event.SubDeviceRelationUpdateEvent;
import com.tuya.smart.interior.event.ZigbeeSubDevDpUpdateEvent;
import com.tuya.smart.sdk.TuyaBaseSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDeviceListManager;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * monitor device dp, name, devStatus and network status
 */
public final class TuyaBleDeviceMonitorManager implements DpUpdateEvent,
        DeviceOnlineStatusEvent, DeviceDpsUpdateEvent,
        NetWorkStatusEvent, DeviceUpdateEvent, ZigbeeSubDevDpUpdateEvent, MeshRelationUpdateEvent, DevUpdateEvent, SubDeviceRelationUpdateEvent {

    public static final String TAG = "TuyaBleMonitor";
    public String mDevId;
    /**
     * Null until registerDevListener is called, and every notify path checks it, so events that
     * arrive before registration are dropped.
     */
    public IDevListener mIDevListener;
    public String mDeviceName = "";

    /**
     * Stays null when the device plugin service is absent; in that case no MQTT receivers are
     * registered or removed.
     */
    public ITuyaDeviceListManager iTuyaDeviceListManager;

    public TuyaBleDeviceMonitorManager(String devId) {
        this.mDevId = devId;
        // Registration happens at construction, so each instance receives bus events from here
        // until onDestroy.
        TuyaBaseSdk.getEventBus().register(this);

        ITuyaDevicePlugin iTuyaDevicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
        if (iTuyaDevicePlugin != null) {
            this.iTuyaDeviceListManager = iTuyaDevicePlugin.getTuyaSmartDeviceInstance();
        }
        if (iTuyaDeviceListManager != null) {
            iTuyaDeviceListManager.registerDeviceMqttListener(MeshOnlineStatusUpdateBean.class, mq_25_receiver);
            iTuyaDeviceListManager.registerDeviceMqttListener(DeviceMqttDpsBean.class, mq_4_receiver);
        }

        // Cached BLE data is pushed to the server straight away if the network is already up.
        // Later recoveries are handled in the network status event.
        if (NetworkUtil.isNetworkAvailable(TuyaSmartNetWork.getAppContext())) {
            ITuyaBlePlugin tuyaBlePlugin = PluginManager.service(ITuyaBlePlugin.class);
            if (tuyaBlePlugin != null) {
                tuyaBlePlugin.getTuyaBleManager().uploadCacheDataToServer(devId);
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so both receivers already exist when the
     * constructor registers them.
     */
    public IDeviceMqttProtocolListener<MeshOnlineStatusUpdateBean> mq_25_receiver = new IDeviceMqttProtocolListener<MeshOnlineStatusUpdateBean>() {
        @Override
        public void onResult(MeshOnlineStatusUpdateBean meshOnlineStatusUpdateBean) {
            on_MQ_25_Result(meshOnlineStatusUpdateBean);
        }
    };

    public IDeviceMqttProtocolListener<DeviceMqttDpsBean> mq_4_receiver = new IDeviceMqttProtocolListener<DeviceMqttDpsBean>() {
        @Override
        public void onResult(DeviceMqttDpsBean deviceMqttDpsBean) {
            on_MQ_4_Result(deviceMqttDpsBean);
        }
    };

    /**
     * Returns an empty string when the device is not cached, so the gateway checks below then
     * match only a gateway whose id is also empty.
     */
    private String getParentId() {
        DeviceBean deviceBean = TuyaSmartDevice.getInstance().getDev(mDevId);
        return deviceBean != null ? deviceBean.getParentId() : "";
    }

    private void notifyStatusChanged() {
        // Online state comes from the cached bean, not from the triggering event, and nothing is
        // sent if the device is no longer cached.
        DeviceBean deviceBean = TuyaSmartDevice.getInstance().getDev(mDevId);
        if (null == deviceBean) {
            return;
        }
        if (mIDevListener != null) {
            mIDevListener.onStatusChanged(mDevId, deviceBean.getIsOnline());
        }
    }

    private void on_MQ_25_Result(final MeshOnlineStatusUpdateBean meshOnlineStatusUpdateBean) {
        String logContent = "MQ_25_MeshOnlineStatusUpdateBean: bean online = " + meshOnlineStatusUpdateBean.getOnline()
                + "," +
                "offline = " + meshOnlineStatusUpdateBean.getOffline()
                + ", meshId = " + meshOnlineStatusUpdateBean.getMeshId()
                + ", devId = " + meshOnlineStatusUpdateBean.getDevId();

        DeviceBean myDc = TuyaSmartDevice.getInstance().getDev(mDevId);
        if (myDc == null) {
            return;
        }

        // The message's mesh id is looked up as a device and must be this device's parent;
        // otherwise the update belongs to another gateway.
        DeviceBean gwDc = TuyaSmartDevice.getInstance().getDev(meshOnlineStatusUpdateBean.getMeshId());
        if (gwDc == null || !TextUtils.equals(getParentId(), gwDc.getDevId())) {
            // 不属于当前关注网关的子设备
            return;
        }

        // Offline and online lists are merged because either list naming this node means its state
        // may have changed. For example, online [n1] and offline [n2] with node id n2 still
        // triggers one notification.
        List<String> nodeIds = new ArrayList<>();
        if (meshOnlineStatusUpdateBean.getOffline() != null) {
            nodeIds.addAll(meshOnlineStatusUpdateBean.getOffline());
        }
        if (meshOnlineStatusUpdateBean.getOnline() != null) {
            nodeIds.addAll(meshOnlineStatusUpdateBean.getOnline());
        }

        // Stops at the first match, so at most one notification is sent per message.
        for (String id : nodeIds) {
            if (TextUtils.equals(myDc.getNodeId(), id)) {
                notifyStatusChanged();
                break;
            }
        }
    }

    private void on_MQ_4_Result(final DeviceMqttDpsBean deviceMqttDpsBean) {
        String logContent = "on_MQ_4_Result: bean " + deviceMqttDpsBean.getParentDevId() + ", dps = " + deviceMqttDpsBean.getDps() + ", devId = " + deviceMqttDpsBean.getDevId();
        DeviceBean gwDc = TuyaSmartDevice.getInstance().getDev(deviceMqttDpsBean.getParentDevId());
        if (gwDc == null || !TextUtils.equals(getParentId(), gwDc.getDevId())) {
            // 不属于当前关注网关的子设备
            return;
        }

        // The gateway check alone admits every sibling under the same parent, so the sub-device id
        // must also match.
        if (TextUtils.equals(deviceMqttDpsBean.getDevId(), mDevId)) {
            onDpUpdate(deviceMqttDpsBean.getDps());
        }
    }

    /**
     * Must be called once the monitor is no longer needed, because until then the bus and the
     * manager keep delivering to this object.
     */
    public void onDestroy() {
        mIDevListener = null;
        TuyaBaseSdk.getEventBus().unregister(this);

        if (iTuyaDeviceListManager != null) {
            iTuyaDeviceListManager.unRegisterDeviceMqttListener(MeshOnlineStatusUpdateBean.class, mq_25_receiver);
            iTuyaDeviceListManager.unRegisterDeviceMqttListener(DeviceMqttDpsBean.class, mq_4_receiver);
        }
    }

    public void onDpUpdate(String dps) {
        String logContent = "onDpUpdate() called with: dps = [" + dps + "], name = " + mDeviceName + ", mIDevListener = " + mIDevListener;
        // Null, empty and empty-object payloads are dropped. For example, "{}" is filtered out,
        // while {"1":true} reaches the listener.
        if (mIDevListener != null
                && !TextUtils.isEmpty(dps)
                && !TextUtils.equals(dps, "{}")) {
            mIDevListener.onDpUpdate(mDevId, dps);
        }
    }

    @Override
    public void onEvent(DeviceDpsUpdateEventModel deviceDpsUpdateEventModel) {
        if (TextUtils.equals(deviceDpsUpdateEventModel.getDevId(), mDevId)) {
            onDpUpdate(deviceDpsUpdateEventModel.getDps());
        }
    }

    @Override
    public void onEventMainThread(DpUpdateEventModel dpUpdateEventModel) {
        String logContent = "DpUpdateEventModel event = [" + dpUpdateEventModel.getDevId() + "] , = " + dpUpdateEventModel.getDps();
        DeviceBean deviceBean = TuyaSmartDevice.getInstance().getDev(mDevId);
        // Forwards data points from this event only for virtual devices; other devices get theirs
        // through the remaining bus and MQTT paths.
        if (TextUtils.equals(dpUpdateEventModel.getDevId(), mDevId) && deviceBean != null && deviceBean.isVirtual()) {
            onDpUpdate(dpUpdateEventModel.getDps());
        }
    }

    public void registerDevListener(IDevListener listener) {
        this.mIDevListener = listener;
    }

    @Override
    public void onEvent(DeviceOnlineStatusEventModel deviceOnlineStatusEventModel) {
        if (TextUtils.equals(deviceOnlineStatusEventModel.getDevId(), mDevId)) {
            notifyStatusChanged();
        }
    }

    @Override
    public void onEvent(NetWorkStatusEventModel netWorkStatusEventModel) {
        if (mIDevListener != null) {
            mIDevListener.onNetworkStatusChanged(mDevId, netWorkStatusEventModel.isAvailable());
        }
        // On recovery, the BLE manager uploads this device's cached data to the server.
        if (netWorkStatusEventModel.isAvailable()) {
            ITuyaBlePlugin tuyaBlePlugin = PluginManager.service(ITuyaBlePlugin.class);
            if (tuyaBlePlugin != null) {
                tuyaBlePlugin.getTuyaBleManager().uploadCacheDataToServer(mDevId);
            }
        }
    }

    // 设备基本信息更新
    @Override
    public void onEventMainThread(DeviceUpdateEventModel eventModel) {
        String logContent = "DeviceUpdateEventModel event = [" + eventModel.getDevId() + "], mode = " + eventModel.getMode();
        if (TextUtils.equals(eventModel.getDevId(), mDevId)) {
            if (mIDevListener != null) {
                // Mode 1 reports removal and mode 2 reports an info change; any other mode is
                // ignored.
                if (eventModel.getMode() == 1) {
                    // 删除设备
                    mIDevListener.onRemoved(mDevId);
                } else if (eventModel.getMode() == 2) {
                    mIDevListener.onDevInfoUpdate(mDevId);
                }
            }
        }
    }

    @Override
    public void onEventMainThread(ZigbeeSubDevDpUpdateEventModel ev) {
        String logContent = "ZigbeeSubDevDpUpdateEventModel: bean " + ev.getParentDevId()
                + ", dps = " + ev.getDps() + ", devId = " + ev.getDevId() + ", name = " + mDeviceName + ", mIDevListener = " + mIDevListener;
        // Applies the same gateway filter as on_MQ_4_Result, here for data points delivered over
        // the event bus.
        DeviceBean gwDc = TuyaSmartDevice.getInstance().getDev(ev.getParentDevId());
        if (gwDc == null || !TextUtils.equals(getParentId(), gwDc.getDevId())) {
            // 不属于当前关注网关的子设备
            return;
        }

        if (TextUtils.equals(ev.getDevId(), mDevId)) {
            onDpUpdate(ev.getDps());
        }
    }

    @Override
    public void onEventMainThread(MeshRelationUpdateEventModel event) {
        String logContent = "MeshRelationUpdateEventModel event = [" + event.getMeshId() + "]";
        DeviceBean dc = TuyaSmartDevice.getInstance().getDev(mDevId);
        if (null == dc) {
            return;
        }
        // Node ids arrive as one comma-separated string. For example, "a1,b2" is split into a1 and
        // b2, and each is compared with this device's node id.
        for (String id : event.getNodeIds().split(",")) {
            if (TextUtils.equals(id, dc.getNodeId())) {
                // 如果是自己，需要更新一下本设备的数据
                String logContent1 = mDevId + " ble dev " + id + "updated";
                notifyStatusChanged();
                break;
            }
        }

    }

    @Override
    public void onEventMainThread(SubDeviceRelationUpdateEventModel eventModel) {
        String logContent = "SubDeviceRelationUpdateEventModel event meshId = " + eventModel.getMeshId()
                + ", devId = " + eventModel.getDevId()
                + ",type = " + eventModel.getType();
        if (TextUtils.equals(eventModel.getDevId(), mDevId)) {
            notifyStatusChanged();
        }
    }

    @Override
    public void onEventMainThread(DevUpdateEventModel eventModel) {
        // Compares the event's device id with this device's parent, so an update to the gateway
        // triggers a status refresh for this sub-device.
        if (TextUtils.equals(eventModel.getDevId(), getParentId())) {
            String logContent = "DevUpdateEventModel() called with: event = [" + eventModel.getGwId() + "], devId = " + eventModel.getDevId() + ",name = " + mDeviceName + ",listener = " + mIDevListener;
            notifyStatusChanged();
        }
    }
}
