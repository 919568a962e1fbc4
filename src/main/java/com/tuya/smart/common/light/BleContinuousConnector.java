package com.tuya.smart.common.light;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tuya.smart.android.ble.builder.BleConnectBuilder;
import com.tuya.smart.android.ble.builder.BleConnectBuilder.Level;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 对ble设备进行连续连接管理器
 * A continuous connection manager
 */
public class BleContinuousConnector {


    //ble设备的持有对象
    //A holder of ble device
    public static class DeviceHolder {

        //ble device object
        public ITuyaDevice device;

        //ble device status
        public boolean online;

    }

    //key:devId, value:DeviceHolder
    public ConcurrentHashMap<String, DeviceHolder> deviceHolders = new ConcurrentHashMap<>();

    /**
     * Reconnects only on an online-to-offline change. A first offline report for a new holder
     * starts as offline and does not trigger a connect.
     */
    public DeviceStatusListener statusListener = new DeviceStatusListener() {
        @Override
        public void onStatusChanged(String devId, boolean isOnline) {
            DeviceHolder holder = deviceHolders.get(devId);
            if(holder == null) {
                String msg;
                msg = "onStatusChanged: holder is null , online = " + isOnline + ", devId = " + devId;
                return;
            }

            if(!isOnline){
                // The old status must be read before it is overwritten below, or no change could
                // be detected.
                boolean oldOnline = holder.online;
                String msg = "onStatusChanged: old status = " + oldOnline + ", current Online = " + isOnline;

                if (oldOnline) {
                    //离线才连接
                    //connect ble device when it is offline
                    tryConnectTask(devId, true, Level.NORMAL,true);
                }
            }
            // Updated on every report, online or not, so the next offline report compares against
            // the latest state.
            holder.online = isOnline;
        }
    };

    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The delay flag both enables auto-connect and picks the wait: 2000 ms for automatic
     * reconnects, 500 ms otherwise. The scan gives up after 60 * 1000 = 60 seconds.
     */
    public final void tryConnectTask(final String devId, final boolean isDirect, final Level level, final boolean delay) {
        String msg;
        msg = "tryConnectTask() called with: devId = [" + devId + "], auto = [" + delay + "]";



        List<BleConnectBuilder> builders = new ArrayList<>();
        builders.add(new BleConnectBuilder().setDevId(devId)
                .setAutoConnect(delay)
                .setLevel(level)
                .setDirectConnect(isDirect)
                .setScanTimeout(60 * 1000));

        // drop any pending connect request for this device before scheduling this one
        final Object token = devId.intern();
        handler.removeCallbacksAndMessages(token);
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                TuyaHomeSdk.getBleManager().connectBleDevice(builders);
            }
        }, token, SystemClock.uptimeMillis() + (delay?2000:500));
    }

    /**
     * 添加进连接列表
     * Add device into connection list
     * @param devId
     * @param isDirect 是否要直连 Need connect directly or not
     * @param level 连接等级 Connection level
     */
    public void addContinuousConnectDevice(String devId, boolean isDirect,Level level) {
        String msg;
        msg = "addContinuousConnectDevice: devId = " + devId;
        DeviceHolder holder = deviceHolders.get(devId);
        // A device is registered with the status listener only once. Repeated adds reuse the
        // holder but may still start a connect.
        if (holder == null) { //不存在则加入进队列
            //The element is not existed in the connection list.Add it.
            holder = new DeviceHolder();
            holder.device = TuyaHomeSdk.newDeviceInstance(devId);
            holder.device.registerDevListener(statusListener);
            holder.online = false;
            deviceHolders.put(devId, holder);
        }
        // Connects only when the device is not already reachable over local BLE.
        if (!TuyaHomeSdk.getBleManager().isBleLocalOnline(devId)) {
            tryConnectTask(devId, isDirect, level, false);
        }
    }

    /**
     * 从连接列表移除
     * Remove the element from connection list
     * @param devId
     */
    public void removeContinuousConnectDevice(String devId) {
        if (deviceHolders.containsKey(devId)) {
            DeviceHolder holder = deviceHolders.get(devId);
            if (holder != null) {
                // The listener is detached before removal. Any later status report then finds no
                // holder and is ignored.
                holder.device.unRegisterDevListener();
                holder.device = null;
                holder.online = false;
            }
            deviceHolders.remove(devId);
        }
    }

}
