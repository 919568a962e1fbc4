/*
 * Merges one device's status and data-point updates from its Wi-Fi listener and from event-bus
 * events into the single IDevListener set by setDevListener. The constructor registers on the
 * event bus and creates a TuyaDevice with wifiDevListener attached. It also uploads cached BLE
 * data if the network is up and takes the BLE manager from the plugin. Wi-Fi dp updates pass
 * through needFilterDps, but event-bus dp updates do not. A Wi-Fi offline report queues the device
 * for a BLE scan-and-link task. onDestroy unregisters from the bus and releases the Wi-Fi device.
 */
package com.tuya.sdk.device.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.ble.ITuyaBleManager;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.common.light.DeviceDpsUpdateEventModel;
import com.tuya.smart.common.light.DeviceOnlineStatusEventModel;
import com.tuya.smart.interior.api.ITuyaBlePlugin;
import com.tuya.smart.interior.device.bean.CommunicationEnum;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.interior.event.DeviceDpsUpdateEvent;
import com.tuya.smart.interior.event.DeviceOnlineStatusEvent;
import com.tuya.smart.sdk.TuyaBaseSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备监听器管理类
 * <p>
 * 管理设备的上下线，dp数据更新、回调数据等，并提供回调接口
 * 新增蓝牙状态监听：
 * 设备离线后为设备添加一个扫描链接任务
 */
public class TuyaBleWiFiDeviceMonitorManager implements DeviceOnlineStatusEvent, DeviceDpsUpdateEvent {
    public static final String TAG = "BleWifiDeviceMonitor";
    //事件分发
    public IDevListener mIDevListener;
    /**
     * Device id this manager serves; both event-bus handlers ignore events for any other id.
     */
    public String mDevId;
    public ITuyaDevice mWifiDevice;
    /**
     * Stays null when the BLE plugin service is absent; then no scan tasks are queued and BLE
     * priority is not checked in needFilterDps.
     */
    public ITuyaBleManager tuyaBleManager;
    //wifi 通道监听
    public IDevListener wifiDevListener = new IDevListener() {
        //设备信息更新
        @Override
        public void onDevInfoUpdate(String s) {
            if (mIDevListener != null) {
                mIDevListener.onDevInfoUpdate(s);
            }
        }

        @Override
        public void onDpUpdate(String devId, String dpStr) {
            // Wi-Fi dp updates are dropped when needFilterDps returns true, so the caller then
            // sees dp changes only through the event-bus path.
            if (mIDevListener != null && !needFilterDps()) {
                mIDevListener.onDpUpdate(devId, dpStr);
            }
        }

        @Override
        public void onNetworkStatusChanged(String s, boolean b) {
            if (mIDevListener != null) {
                mIDevListener.onNetworkStatusChanged(s, b);
            }
            //网络恢复后上传缓存的数据
            if (b) {
                // Runs only on reconnect (b true); the plugin service may be missing, hence the
                // null check.
                ITuyaBlePlugin iTuyaBlePlugin = PluginManager.service(ITuyaBlePlugin.class);
                if (iTuyaBlePlugin != null) {
                    iTuyaBlePlugin.getTuyaBleManager().uploadCacheDataToServer(s);
                }
            }
        }

        @Override
        public void onRemoved(String s) {
            if (mIDevListener != null) {
                mIDevListener.onRemoved(s);
            }
        }

        @Override
        public void onStatusChanged(String devId, boolean online) {
            String logMessage = "WIFI onStatusChanged() called with: devId = [" + devId + "], online = [" + online + "] this = " + this+", mIDevListener= "+mIDevListener;
            // Looks the bean up by mDevId, not the devId argument, and nothing is forwarded if the
            // bean is gone.
            DeviceBean deviceBean = TuyaSmartDevice.getInstance().getDev(mDevId);
            if (deviceBean != null) {
                // A Wi-Fi offline report queues this id for a BLE scan-and-link attempt; the id is
                // sent as a one-element JSON array of that id.
                if (!online) {
                    if (tuyaBleManager != null) {
                        List<String> list = new ArrayList<>();
                        list.add(devId);
                        tuyaBleManager.addScanLinkTaskIds(JSON.toJSONString(list));
                    }
                }

                if (mIDevListener != null) {
                    // Forwards the bean's own online value rather than the Wi-Fi flag, so a device
                    // still reachable another way is not reported offline.
                    mIDevListener.onStatusChanged(devId, deviceBean.getIsOnline());
                }
            }
        }
    };

    public TuyaBleWiFiDeviceMonitorManager(String devId) {
        String logMessage = "BleWifiDeviceMonitor() called with: devId = [" + devId + "],this = " + this;
        // Registration lets the two onEvent handlers receive bus events; onDestroy must undo it.
        TuyaBaseSdk.getEventBus().register(this);
        mDevId = devId;
        mWifiDevice = new TuyaDevice(devId);
        mWifiDevice.registerDevListener(wifiDevListener);
        // Pushes any BLE-cached data for this device at creation when a network is available, as
        // onNetworkStatusChanged does on reconnect.
        if (NetworkUtil.isNetworkAvailable(TuyaSmartNetWork.getAppContext())) {
            ITuyaBlePlugin iTuyaBlePlugin = PluginManager.service(ITuyaBlePlugin.class);
            if (iTuyaBlePlugin != null) {
                iTuyaBlePlugin.getTuyaBleManager().uploadCacheDataToServer(devId);
            }
        }
        ITuyaBlePlugin iTuyaBlePlugin = PluginManager.service(ITuyaBlePlugin.class);
        if (iTuyaBlePlugin != null) {
            tuyaBleManager = iTuyaBlePlugin.getTuyaBleManager();
        }
    }

    /**
     * Returns true when the bean shows neither LAN nor cloud online, or when the BLE manager's
     * ordered local channel list starts with BLE. For example, an order of BLE then LAN gives
     * true, while an empty list or a missing response bean gives false.
     */
    private boolean needFilterDps() {
        boolean re = false;
        DeviceRespBean devRespBean = TuyaSmartDevice.getInstance().getDevRespBean(mDevId);
        if (devRespBean != null) {
            // 设备存在且局域网和云端都不在线时，过滤wifi上报的DpUpdate
            DeviceBean deviceBean = TuyaSmartDevice.getInstance().getDev(mDevId);
            boolean publicCloudOffLine = deviceBean != null && !deviceBean.getCommunicationOnline(CommunicationEnum.LAN) && !deviceBean.isCloudOnline();
            if (publicCloudOffLine) {
                return true;
            }

            // 如果蓝牙优先级大于wifi的话，那么不需要在wifi里下发dp数据
            if (tuyaBleManager == null) {
                return re;
            }
            List<DeviceRespBean.CommunicationModuleT> communicationity = tuyaBleManager.orderLocalCommunicationList(devRespBean);
            if (communicationity.size() > 0 && CommunicationEnum.getEnum(communicationity.get(0).getType()) == CommunicationEnum.BLE) {
                re = true;
            }
        }
        return re;
    }

    @Override
    public void onEvent(DeviceDpsUpdateEventModel deviceDpsUpdateEventModel) {
        // Bus dp updates for this id are forwarded without needFilterDps, so BLE-delivered dps
        // still reach the listener.
        if (TextUtils.equals(deviceDpsUpdateEventModel.getDevId(), mDevId)) {
            if (mIDevListener != null) {
                mIDevListener.onDpUpdate(mDevId, deviceDpsUpdateEventModel.getDps());
            }
        }
    }

    public void setDevListener(IDevListener devListener) {
        mIDevListener = devListener;
    }

    /**
     * Drops both listener references and destroys the Wi-Fi device; the instance should not be
     * reused afterwards.
     */
    public void onDestroy() {
        TuyaBaseSdk.getEventBus().unregister(this);
        mIDevListener = null;
        wifiDevListener = null;
        if (mWifiDevice != null) {
            mWifiDevice.onDestroy();
            mWifiDevice = null;
        }
    }

    @Override
    public void onEvent(DeviceOnlineStatusEventModel deviceOnlineStatusEventModel) {
        String logMessage = "BLELinkEventModel "
                +" isOnline = "+deviceOnlineStatusEventModel.isOnline()
                +",devId = "+deviceOnlineStatusEventModel.getDevId()
                +", mIDevListener = "+mIDevListener;
        // Reports the bean's online value, not the event's isOnline flag, so both channels feed
        // one consistent status.
        DeviceBean deviceBean = TuyaSmartDevice.getInstance().getDev(mDevId);
        if (deviceBean != null) {
            if (TextUtils.equals(deviceOnlineStatusEventModel.getDevId(), mDevId)) {
                if (mIDevListener != null) {
                    mIDevListener.onStatusChanged(mDevId, deviceBean.getIsOnline());
                }
            }
        }
    }

}
