/*
 * Keeps a per-device local online flag that is separate from the device bean's own online field,
 * and gives subclasses a shared DP cache, a BeaconBusiness instance and a main-looper handler.
 * updateDeviceOnlineStatus reads the flag through isBeaconLocalOnline, which first stores the
 * default (true) for an unseen id. A real change is written to the map and, if asked, sent out by
 * notifyDeviceOnlineChange as one of two SDK event-bus events.
 */
package com.tuya.sdk.ble.core.beacon.manager;

import android.os.Handler;
import android.os.Looper;

import com.tuya.sdk.ble.core.beacon.BeaconDpsCache;
import com.tuya.sdk.ble.core.business.BeaconBusiness;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.common.light.DevUpdateEventModel;
import com.tuya.smart.common.light.DeviceOnlineStatusEventModel;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseBeaconManager implements Handler.Callback {

  /**
   * Keyed by device id, and entries are never removed here. ConcurrentHashMap rejects null keys,
   * so a null devId throws on get or put.
   */
  public final Map<String, Boolean> mDeviceLocalOnlineStatus = new ConcurrentHashMap<>(16);
  public final BeaconDpsCache mDpsCache;
  public final BeaconBusiness mBeaconBusiness;
  public final SafeHandler mHandler;

  public BaseBeaconManager() {
    mBeaconBusiness = new BeaconBusiness();
    // The DP cache gets the same BeaconBusiness instance this class keeps, so both work through
    // one business object.
    mDpsCache = new BeaconDpsCache(mBeaconBusiness);
    // Runnables posted to this handler run on the main thread, and its messages go to the
    // subclass's handleMessage.
    mHandler = new SafeHandler(Looper.getMainLooper(), this);
  }

  /**
   * 获取信标的本地在线状态，与device的isOnline不同。
   * 尚未记录时写入并返回默认状态。
   *
   * @param devId 目标设备ID
   * @return 本地在线状态
   */
  public boolean isBeaconLocalOnline(String devId) {
    Boolean onlineStatus = mDeviceLocalOnlineStatus.get(devId);
    // An unseen id is stored with the default, so later reads return the stored value. For
    // example, the first call for "d1" stores true and returns true.
    if (onlineStatus == null) {
      mDeviceLocalOnlineStatus.put(devId, getDefaultOnlineStatus());
      return getDefaultOnlineStatus();
    }
    return onlineStatus;
  }

  public void notifyDeviceOnlineChange(String devId, boolean status) {
    DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);

    if (deviceBean == null) {
      return;
    }
    // Beacon devices get a generic update event that uses devId for both ids. Every other device
    // gets an online-status event of type 6 that carries the new status.
    if (deviceBean.isBeacon()) {
      DevUpdateEventModel devUpdateEvent = new DevUpdateEventModel(devId, devId);
      TuyaSmartSdk.getEventBus().post(devUpdateEvent);
    } else {
      DeviceOnlineStatusEventModel model = new DeviceOnlineStatusEventModel();
      model.setType(6);
      model.setDevId(devId);
      model.setOnline(status);
      TuyaSmartSdk.getEventBus().post(model);
    }

  }

  /**
   * 获取信标默认的本地在线状态
   *
   * @return 默认的状态
   */
  public boolean getDefaultOnlineStatus() {
    return true;
  }

  /**
   * 更新信标的本地在线状态，如果状态发生变化且需要通知，会发送在线状态变更事件
   *
   * @param devId  目标设备ID
   * @param online 本地在线状态
   * @param notify 如果数据有变化，是否发送在线状态变更事件
   */
  public void updateDeviceOnlineStatus(String devId, boolean online, boolean notify) {
    // For an unseen device the stored default is true. So online=true returns here with no store
    // and no event, while online=false stores false and notifies when asked.
    if (isBeaconLocalOnline(devId) == online) {
      return;
    }

    mDeviceLocalOnlineStatus.put(devId, online);
    if (notify) {
      notifyDeviceOnlineChange(devId, online);
    }
  }
}
