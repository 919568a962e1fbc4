/*
 * Manages two-way beacon devices: sending DPs to one device or a group, adding and removing
 * devices from a group, local factory reset, and staggered ping checks of online state. Requests
 * are built with TyBeaconRequest.Builder and sent through mConnector. Pings go through a separate
 * pingConnector, so a new status query can cancel its old pings without touching other requests.
 * Replies come back through BeaconResponseListener callbacks, and DP uploads and pongs feed the
 * inherited DP cache and local online map. Adding a device to a group checks the local ids the
 * device reports in checkGroup. If the group's id is missing, the server is asked which ids can be
 * freed; those are deleted in one request and the add is tried again.
 */
package com.tuya.sdk.ble.core.beacon.manager;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.analysis.BleAnalysisLogUtil;
import com.tuya.sdk.ble.core.beacon.TYBeaconParser;
import com.tuya.sdk.ble.core.beacon.TuyaBeaconConnector;
import com.tuya.sdk.ble.core.beacon.TuyaBeaconConnector.BeaconResponseListener;
import com.tuya.sdk.ble.core.beacon.TuyaBeaconConnector.DPUploadListener;
import com.tuya.sdk.ble.core.beacon.TuyaBeaconConnector.PongListener;
import com.tuya.sdk.ble.core.beacon.receiver.TYBeaconParams;
import com.tuya.sdk.ble.core.beacon.sender.TyBeaconRequest;
import com.tuya.sdk.ble.core.bean.BLEDpBean;
import com.tuya.sdk.ble.core.bean.RequestPackage;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.ble.core.connect.DpsSender;
import com.tuya.sdk.ble.core.event.BLEEventSender;
import com.tuya.sdk.ble.core.utils.ByteUtil;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.ble.ITuyaBeaconManager;
import com.tuya.smart.android.device.CacheDelegate;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.interior.api.ITuyaGroupPlugin;
import com.tuya.smart.interior.api.ITuyaHomePlugin;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DuplexBeaconManager extends BaseBeaconManager implements
    ITuyaBeaconManager, Handler.Callback, DPUploadListener, PongListener {

  public static final String TAG = "tyble_BeaconManager";
  /**
   * Group MAC is this prefix followed by the group's localId. For example, localId "0a" gives
   * "FFFFFFFFFF0a".
   */
  public static final String GROUP_MAC_PREFIX = "FFFFFFFFFF";

  public final TuyaBeaconConnector mConnector;
  public final TuyaBeaconConnector pingConnector;

  public DuplexBeaconManager() {
    // mConnector delivers both DP uploads and pongs here, while pingConnector only delivers pongs.
    // Both send pongs to onPongReceived.
    mConnector = new TuyaBeaconConnector();
    mConnector.registerDpUploadListener(this);
    mConnector.registerPongListener(this);
    pingConnector = new TuyaBeaconConnector();
    pingConnector.registerPongListener(this);
  }

  /**
   * Turns localId from hex into bytes and puts the type byte in front. For example, type 1 and
   * localId "0a" give {0x01, 0x0a}. Returns null when the conversion gives null or no bytes.
   */
  private byte[] generateParams(byte type, String localId) {
    byte[] timeStampBytes = ByteUtil.hexStringToBytes(localId);
    if (timeStampBytes != null && timeStampBytes.length > 0) {
      byte[] cmdData = new byte[timeStampBytes.length + 1];
      cmdData[0] = type;
      System.arraycopy(timeStampBytes, 0, cmdData, 1, timeStampBytes.length);
      return cmdData;
    }
    return null;
  }

  @Override
  public boolean handleMessage(@NonNull Message msg) {
    // Reports every message as unhandled, because mHandler is used here only for posted runnables.
    return false;
  }

  /**
   * 添加设备
   */
  @Override
  public void addDevice(final String devId, long groupId, final IResultCallback callback) {
    GroupBean groupBean = getGroupBean(groupId);
    if (groupBean == null) {
      if (null != callback) {
        callback.onError("error", "groupBean not found, groupId = " + groupId);
      }
      return;
    }
    // The group's localId is the id written into the device; the outcome is reported by checkGroup
    // after the device replies.
    sendAddRequest(devId, groupBean.getLocalId(), callback);
  }

  /**
   * 删除设备
   */
  @Override
  public void deleteDevice(String devId, long groupId, final IResultCallback callback) {
    GroupBean groupBean = getGroupBean(groupId);
    if (groupBean == null) {
      if (null != callback) {
        callback.onError("error", "groupBean not found, groupId = " + groupId);
      }
      return;
    }
    sendDeleteRequest(devId, groupBean.getLocalId(), callback);
  }

  /**
   * 解散组
   */
  @Override
  public void dismissGroup(long groupId) {
    // Uses the same command and type byte as a single-device delete, but sends to the group MAC
    // with the group key. There is no reply listener, and nothing happens when the group is not
    // found.
    GroupBean groupBean = getGroupBean(groupId);
    if (groupBean != null) {
      String groupMac = getGroupMac(groupBean.getLocalId());
      TyBeaconRequest request = new TyBeaconRequest.Builder()
          .setCmd((byte) 8)
          .setParams(generateParams((byte) 1, groupBean.getLocalId()))
          .setMac(groupMac)
          .setSecretKey(groupBean.getGroupKey())
          .build();
      mConnector.sendBeaconRequest(request);
    }
  }

  public TuyaBeaconConnector getTuyaBeaconConnector() {
    return mConnector;
  }

  @Override
  public void onDpUpload(String devId, long dpsTime, byte[] data) {
    // 忽略不存在或已删除设备的回调
    DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
    if (deviceBean == null) {
      return;
    }
    // The raw bytes are parsed into a DP bean and stored with the timestamp the device reported.
    BLEDpBean dpBean = TYBeaconParser.parseBeaconDp(data);
    mDpsCache.updateDpStatus(devId, dpBean, dpsTime, false);
  }

  @Override
  public void onPongReceived(String requestId, String devId) {
    // Because the stored status was seen as true by default, an event is posted only when the
    // device was last marked offline.
    updateDeviceOnlineStatus(devId, true, true);
    pingConnector.removeRequest(requestId);
  }

  /**
   * 发送dp指令
   */
  @Override
  public void publishDps(final String devId, String dps, final IResultCallback iControlCallback) {
    DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
    if (deviceBean == null) {
      if (null != iControlCallback) {
        iControlCallback.onError("error", "DeviceBean not found");
      }
      return;
    }

    // Sends over the air only when the beacon metadata has pv "00". The panel cache is updated
    // either way, so the UI shows the requested dps even when nothing is sent.
    if (isSupportSend(deviceBean)) {
      sendDpBeacon(devId, deviceBean.getMac(), deviceBean.getLocalKey(), dps, iControlCallback);
    }
    mDpsCache.updateDpsToPanel(devId, dps);
  }

  /**
   * 发送组Dps
   */
  @Override
  public void publishGroupDps(long groupId, String dps, IResultCallback iControlCallback) {
    GroupBean groupBean = getGroupBean(groupId);
    if (groupBean == null) {
      if (null != iControlCallback) {
        iControlCallback.onError("error", "GroupBean not found");
      }
      return;
    }

    DeviceBean deviceBean = null;
    List<DeviceBean> deviceBeans = groupBean.getDeviceBeans();
    if (deviceBeans != null && deviceBeans.size() > 0) {
      // The group's first device supplies the devId used to encode the dps and to log them. The
      // group MAC and group key address the group itself.
      deviceBean = deviceBeans.get(0);
    }
    if (deviceBean == null) {
      if (null != iControlCallback) {
        iControlCallback.onError("error", "GroupBean has not device");
      }
      return;
    }
    String groupMac = getGroupMac(groupBean.getLocalId());
    if (isSupportSend(deviceBean)) {
      sendDpBeacon(deviceBean.devId, groupMac, groupBean.getGroupKey(), dps,
          iControlCallback);
    }

    // The group DP event is posted even when the send was skipped.
    BLEEventSender.groupDpUpdate(groupId, dps);
  }

  /**
   * 查询设备在线状态，逐个设备间隔发送ping
   */
  @Override
  public void queryDevicesStatus(List<String> devIdList, final IResultCallback callback) {
    if (devIdList == null || devIdList.isEmpty()) {
      if (null != callback) {
        callback.onError("error", "devIdList is empty");
      }
      return;
    }
    // While pairing, this returns without calling the callback. The callback is used only for the
    // empty-list error; no other path calls it.
    if (mConnector.isPairing()) {
      return;
    }
    List<DeviceBean> deviceBeans = new ArrayList<>();
    for (String devId : devIdList) {
      DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
      if (deviceBean == null) {
        continue;
      }

      // Only beacon devices that are two-way and can send are pinged.
      if (deviceBean.isBeacon() && isBothWay(deviceBean) && isSupportSend(deviceBean)) {
        deviceBeans.add(deviceBean);
      }
    }
    int size = deviceBeans.size();
    // Pending pings and every queued runnable on mHandler are cleared only when there is something
    // new to ping. This also drops any delayed sendAddRequest retry queued by checkGroup.
    if (size > 0) {
      pingConnector.cancelAllRequest();
      mHandler.removeCallbacksAndMessages(null);
    }
    // Device i is pinged i × 2500 ms from now. For example, three devices are pinged at 0, 2500
    // and 5000 ms.
    for (int i = 0; i < size; i++) {
      DeviceBean deviceBean = deviceBeans.get(i);
      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          pingBeaconDevice(deviceBean);
        }
      }, i * 2500);
    }
  }

  /**
   * 本地恢复出厂设置
   */
  @Override
  public void resetFactoryLocal(DeviceBean deviceBean, final IResultCallback callback) {
    if (deviceBean == null) {
      if (null != callback) {
        callback.onError("error", "deviceBean not found");
      }
      return;
    }

    // Command 3 with parameter 3, a 2000 ms window and one timeout retry. Success is only a reply
    // with subCmd 4 and inner sub-command 5.
    TyBeaconRequest request = new TyBeaconRequest.Builder()
        .setCmd((byte) 3)
        .setParams((byte) 3)
        .setDevId(deviceBean.getDevId())
        .setMac(deviceBean.getMac())
        .setDuration(2000L)
        .setTimeoutRetryCount(1)
        .setSecretKey(deviceBean.getLocalKey())
        .setBeaconResponseListener(new BeaconResponseListener() {
          @Override
          public boolean handleBeaconMessage(int subCmd, TYBeaconParams beaconParams) {
            if (subCmd == 4 && beaconParams.getSubCmd() == 5) {
              if (null != callback) {
                callback.onSuccess();
              }
              return true;
            }
            return false;
          }

          @Override
          public void handleError(String code, String error) {
            if (null != callback) {
              callback.onError(code, error);
            }
          }
        })
        .build();
    mConnector.sendBeaconRequest(request);
  }

  /**
   * Starting and stopping a scan do nothing in this class.
   */
  @Override
  public void startScanBeacon(List<String> devIdList) {
  }

  @Override
  public void stopScanBeacon(List<String> devIdList) {
  }

  private boolean isSupportSend(DeviceBean deviceBean) {
    Map<String, Object> meta = deviceBean.getMeta();
    if (meta == null) {
      return false;
    }

    // beaconData is a JSON string. Only the string "00" under "pv" passes, so a numeric 0 fails
    // the equals check.
    String beaconData = (String) meta.get("beaconData");
    if (beaconData != null) {
      Map map = (Map) JSON.parse(beaconData);
      if (map == null) {
        return false;
      }
      Object pv = map.get("pv");
      return "00".equals(pv);
    }
    return false;
  }

  private boolean isBothWay(DeviceBean deviceBean) {
    Map<String, Object> meta = deviceBean.getMeta();
    if (meta == null) {
      return false;
    }

    String beaconData = (String) meta.get("beaconData");
    if (beaconData != null) {
      Map map = (Map) JSON.parse(beaconData);
      if (map == null) {
        return false;
      }

      String flag = (String) map.get("flag");
      if (flag == null) {
        return false;
      }
      // The flag is read as hex and cut to a byte; the device is two-way when the top bit is
      // clear. For example, "7f" gives true, "80" gives false, and "180" becomes 0x80 and gives
      // false. Text that is not hex throws NumberFormatException.
      byte flagBytes = (byte) Integer.parseInt(flag, 16);
      return (flagBytes & 0x80) == 0;
    }
    return false;
  }

  private void pingBeaconDevice(final DeviceBean deviceBean) {
    // Checked again here because this runs late, after the queryDevicesStatus delay.
    if (mConnector.isPairing()) {
      return;
    }
    // Command 3 with parameter 2, a 1500 ms window and one timeout retry. A reply with subCmd 4
    // and inner 2 counts as the pong. Any error marks the device offline and notifies.
    TyBeaconRequest.Builder builder = new TyBeaconRequest.Builder()
        .setCmd((byte) 3)
        .setParams((byte) 2)
        .setMac(deviceBean.getMac())
        .setSecretKey(deviceBean.getLocalKey())
        .setDevId(deviceBean.getDevId())
        .setTimeoutRetryCount(1)
        .setDuration(1500L)
        .setBeaconResponseListener(new BeaconResponseListener() {
          @Override
          public boolean handleBeaconMessage(int subCmd, TYBeaconParams beaconParams) {
            return subCmd == 4 && beaconParams.getSubCmd() == 2;
          }

          @Override
          public void handleError(String code, String error) {
            updateDeviceOnlineStatus(deviceBean.getDevId(), false, true);
          }
        });
    pingConnector.sendBeaconRequest(builder.build());
  }

  private void checkGroup(final String devId, final TYBeaconParams params,
      final String localId,
      final IResultCallback callback) {
    byte[] bytes = params.getParams();
    final List<String> localIdList = new ArrayList<>();
    String localIdInDevice = null;

    // Byte 0 of the reply is skipped. Bytes 1 to 8, so at most eight ids, each become two-digit
    // lowercase hex. For example, {x, 0x0a, 0x1f} gives ["0a", "1f"]. The match is an exact string
    // compare, so localId must be lowercase two-character hex to match.
    int count = Math.min(bytes.length, 9);
    for (int i = 1; i < count; i++) {
      String s = Integer.toHexString(bytes[i] & 0xFF);
      if (s.length() < 2) {
        s = "0" + s;
      }
      localIdList.add(s);

      if (s.equals(localId) && localIdInDevice == null) {
        localIdInDevice = s;
      }
    }
    if (localIdInDevice != null) {
      String successLog = "beacon add device success， localId = " + localId;
      if (null != callback) {
        callback.onSuccess();
      }
      return;
    }
    String failLog = "no match localId = " + localId + ",     params = " + ByteUtil.bytesToHexString(
        bytes);
    // 设备中没有该localId时，删除服务端确认可释放的localId后重新添加
    mBeaconBusiness.getServerGroupValidateList(devId, localIdList,
        new Business.ResultListener<ArrayList<String>>() {

          @Override
          public void onFailure(BusinessResponse bussinessResponse,
              ArrayList<String> arrayList,
              String s) {
            if (null != callback) {
              callback.onError(bussinessResponse.getErrorCode(), bussinessResponse.getErrorMsg());
            }
          }

          @Override
          public void onSuccess(BusinessResponse bussinessResponse,
              ArrayList<String> arrayList,
              String s) {
            // The server list holds ids it says can be freed. Those also on the device are joined
            // with no separator, in device order. For example, device ["0a", "1f", "2c"] and
            // server ["1f", "2c"] give "1f2c", which is sent as one delete. The loop variable
            // shadows the localId parameter only inside this loop.
            int size = arrayList.size();
            if (size > 0) {
              StringBuilder cancelLocalId = new StringBuilder();
              for (String localId : localIdList) {
                for (int i = 0; i < size; i++) {
                  if (localId.equals(arrayList.get(i))) {
                    cancelLocalId.append(localId);
                  }
                }
              }
              sendDeleteRequest(devId, cancelLocalId.toString(), new IResultCallback() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                  if (null != callback) {
                    callback.onError(errorCode, errorMessage);
                  }
                }

                @Override
                public void onSuccess() {
                  // Waits 20 ms on the main thread before adding again with the original group
                  // localId. That add runs checkGroup again, so a device that still has no match
                  // goes through this cycle again.
                  mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      sendAddRequest(devId, localId, callback);
                    }
                  }, 20L);
                }
              });
            } else {
              // An empty server list means no id on the device can be freed.
              if (null != callback) {
                callback.onError("13015", "localId is full");
              }
            }
          }
        });
  }

  private GroupBean getGroupBean(long groupId) {
    // With the new relation mode, the group comes from the group plugin's cache, merged with its
    // device list. Otherwise it comes from the home plugin's data. It is null when the needed
    // plugin or data is missing.
    if (CacheDelegate.newRelationEnable) {
      ITuyaGroupPlugin groupPlugin = PluginManager.service(ITuyaGroupPlugin.class);

      if (null != groupPlugin) {
        return mergeGroupAndDevice(groupPlugin.getGroupCacheInstance().getGroupBean(groupId),
            groupPlugin.getGroupCacheInstance().getDeviceBeanList(groupId));
      } else {
        return null;
      }
    }
    ITuyaHomePlugin service = PluginManager.service(ITuyaHomePlugin.class);
    ITuyaHomeDataManager dataInstance = null;
    if (service != null) {
      dataInstance = service.getDataInstance();
    }
    return dataInstance != null ? dataInstance.getGroupBean(groupId) : null;
  }

  /**
   * 将子设备列表合并到组bean中
   *
   * @param groupBean 一个普通的组，有组id，但是可能没有子设备列表
   * @param deviceBeans 子设备列表
   * @return 合并后的组，groupBean为空时返回null
   */
  public static GroupBean mergeGroupAndDevice(GroupBean groupBean, List<DeviceBean> deviceBeans) {
    if (null == groupBean) {
      return null;
    } else if (null != deviceBeans && deviceBeans.size() > 0) {
      // Changes the passed bean in place. A null or empty device list leaves its existing devices
      // and ids as they are.
      groupBean.setDeviceBeans(deviceBeans);
      List<String> devIds = new ArrayList<>();
      for (DeviceBean deviceBean : deviceBeans) {
        devIds.add(deviceBean.getDevId());
      }
      groupBean.setDevIds(devIds);
    }
    return groupBean;
  }

  private String getGroupMac(String localId) {
    return GROUP_MAC_PREFIX + localId;
  }

  final void sendAddRequest(final String devId, final String localId,
      final IResultCallback callback) {
    DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
    if (null == deviceBean) {
      if (null != callback) {
        callback.onError("error", "deviceBean not found");
      }
      return;
    }

    // Only two-way devices can store group ids, so others fail before anything is sent.
    if (!isBothWay(deviceBean)) {
      if (null != callback) {
        callback.onError("error", "device not support");
      }
      return;
    }

    // Command 8 with type byte 0 and the localId. A reply with subCmd 9 and inner 2 is not
    // reported as success here; it goes to checkGroup, which checks that the id is now stored.
    TyBeaconRequest request = new TyBeaconRequest.Builder()
        .setCmd((byte) 8)
        .setParams(generateParams((byte) 0, localId))
        .setMac(deviceBean.getMac())
        .setSecretKey(deviceBean.getLocalKey())
        .setDevId(deviceBean.getDevId())
        .setBeaconResponseListener(new BeaconResponseListener() {
          @Override
          public boolean handleBeaconMessage(int subCmd, TYBeaconParams beaconParams) {
            if (subCmd == 9 && beaconParams.getSubCmd() == 2) {
              checkGroup(devId, beaconParams, localId, callback);
              return true;
            }
            return false;
          }

          @Override
          public void handleError(String code, String error) {
            if (null != callback) {
              callback.onError(code, error);
            }
          }
        })
        .build();
    mConnector.sendBeaconRequest(request);
  }

  /**
   * 移除一个设备
   *
   * @param devId 设备id
   * @param localId 设备localId
   * @param callback 操作回调
   */
  final void sendDeleteRequest(final String devId, final String localId,
      final IResultCallback callback) {
    DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
    if (null == deviceBean) {
      if (null != callback) {
        callback.onError("error", "deviceBean not found, devId = " + devId);
      }
      return;
    }

    // Same command and reply pair as an add, but with type byte 1. localId may hold several ids
    // joined together, as built in checkGroup. Success is reported straight from the reply, with
    // no check.
    TyBeaconRequest request = new TyBeaconRequest.Builder()
        .setCmd((byte) 8)
        .setParams(generateParams((byte) 1, localId))
        .setDevId(deviceBean.getDevId())
        .setMac(deviceBean.getMac())
        .setSecretKey(deviceBean.getLocalKey())
        .setBeaconResponseListener(new BeaconResponseListener() {
          @Override
          public boolean handleBeaconMessage(int subCmd, TYBeaconParams beaconParams) {
            if (subCmd == 9 && beaconParams.getSubCmd() == 2) {
              if (null != callback) {
                callback.onSuccess();
              }
              return true;
            }
            return false;
          }

          @Override
          public void handleError(String code, String error) {
            if (null != callback) {
              callback.onError(code, error);
            }
          }
        })
        .build();
    mConnector.sendBeaconRequest(request);
  }

  /**
   * 发送信标数据
   *
   * @param devId 设备Id（组发送时为组内首个设备Id）
   * @param mac 设备Mac或组Mac
   * @param key 设备的localKey 或 组的groupKey
   * @param dps 要发送的dp
   * @param iControlCallback 错误回调
   */
  private void sendDpBeacon(String devId, String mac, String key, String dps,
      final IResultCallback iControlCallback) {
    // Any missing list or an empty dp-id list is rejected.
    DpsSender.Combine sendResult = DpsSender.combineSendDps(2, devId, dps);
    if (sendResult.dpIdList == null || sendResult.dpTypeList == null
        || sendResult.valueList == null || sendResult.dpIdList.size() == 0) {
      if (null != iControlCallback) {
        iControlCallback.onError("error", "no dps or dps is invalid");
      }
      return;
    }
    for (RequestPackage requestPackage : sendResult.valueList) {
      // Each value may be at most 6 bytes, and one longer value rejects the whole call.
      if (requestPackage.getLen() > 6) {
        if (null != iControlCallback) {
          iControlCallback.onError("error", "dps is illegal");
        }
        return;
      }
    }
    // Only a single dp is sent. With two or more valid dps nothing is sent and the callback is not
    // called. The callback is only ever used for errors.
    if (sendResult.dpIdList.size() == 1) {
      BleAnalysisLogUtil.localControlEvent(devId, dps);
      byte[] generateTime = TYBeaconParser.generateParams(sendResult.dpIdList.get(0),
          sendResult.dpTypeList.get(0), sendResult.valueList.get(0).getLen(),
          sendResult.valueList.get(0).getData());
      // When the params cannot be built, nothing is sent and no error is reported.
      if (null != generateTime) {
        // Command 7 with one timeout retry in a 2000 ms window and no reply listener, so the
        // result is never reported back.
        TyBeaconRequest request = new TyBeaconRequest.Builder()
            .setCmd((byte) 7)
            .setParams(generateTime)
            .setSecretKey(key)
            .setMac(mac)
            .setTimeoutRetryCount(1)
            .setDuration(2000L)
            .setDevId(devId)
            .build();
        mConnector.sendBeaconRequest(request);
      }
    }
  }
}
