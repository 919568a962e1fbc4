/*
 * Exercises TuyaHomeSdk against the cloud started in logIn. It covers home detail loading into
 * beans and the data cache, dps published and reported back over MQTT to listeners, a stale home
 * answer arriving after a newer report, renaming, and the cloud's error codes for an offline
 * device and a missing session. Each test logs in with the cloud's user first. MainLooper.loadHome
 * loads a home and returns its bean, and await polls until a callback has filled a result.
 */
package com.tuya.smart.home.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tuya.sdk.home.bean.TuyaListDataBean;
import com.tuya.sdk.home.cache.TuyaHomeDataManager;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.stubs.CloudStandIn;
import com.tuya.smart.tools.DevListenerAdapter;
import com.tuya.smart.tools.MainLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TuyaHomeSdkTest {
  private CloudStandIn cloud;

  @Before
  public void logIn() throws Exception {
    cloud = CloudStandIn.start();
    TuyaHomeSdk.getUserInstance().saveUser(cloud.user().toJavaObject(User.class));
  }

  private static void await(BooleanSupplier done) throws InterruptedException {
    MainLooper.await(done, 0);
  }

  @Test
  public void homeDetailComesFromTheCloudIntoTheBeansAndTheCache() throws Exception {
    // The detail fills rooms, devices and groups: the first room is Living Room, its first device
    // lamp1, and its first group has two devices.
    HomeBean home = MainLooper.loadHome(1);

    assertEquals("Sunny Flat", home.getName());
    RoomBean living = home.getRooms().get(0);
    assertEquals("Living Room", living.getName());
    assertEquals("lamp1", living.getDeviceList().get(0).getDevId());
    assertEquals(2, living.getGroupList().get(0).getDeviceBeans().size());
    DeviceBean lamp = TuyaHomeSdk.getDataInstance().getDeviceBean("lamp1");
    // The device's dps, product and online state come from the same answer; bulb1 is offline and
    // in Bedroom.
    assertEquals(true, lamp.getDps().get("20"));
    assertTrue(lamp.getProductBean().hasWifi());
    assertFalse(TuyaHomeSdk.getDataInstance().getDeviceBean("bulb1").getIsOnline());
    assertEquals("Bedroom", TuyaHomeSdk.getDataInstance().getDeviceRoomBean("bulb1").getName());
    // A later getHomeBean(1) returns the home equal to the one just loaded.
    assertEquals(home, TuyaHomeSdk.getDataInstance().getHomeBean(1));
  }

  @Test
  public void publishedDpsComeBackOverMqttIntoTheCacheAndTheListener() throws Exception {
    MainLooper.loadHome(1);
    List<String> updates = new ArrayList<>();
    ITuyaDevice strip = TuyaHomeSdk.newDeviceInstance("strip1");
    strip.registerDevListener(new DevListenerAdapter() {
      @Override
      public void onDpUpdate(String devId, String dpStr) {
        updates.add(dpStr);
      }

      @Override
      public void onStatusChanged(String devId, boolean online) {
        updates.add("online " + online);
      }
    });

    // With no callback, the publish is observed only through the listener, which receives the
    // reported dps as this JSON string.
    strip.publishDps("{\"20\":true}", null);
    await(() -> updates.contains("{\"20\":true}"));
    assertEquals(true, TuyaHomeSdk.getDataInstance().getDeviceBean("strip1").getDps().get("20"));

    // Taking strip1 offline in the cloud reaches both onStatusChanged(false) and the cached bean.
    cloud.setOnline("strip1", false);
    await(() -> updates.contains("online false"));
    assertFalse(TuyaHomeSdk.getDataInstance().getDeviceBean("strip1").getIsOnline());
    // onDestroy releases the device instance and its listener.
    strip.onDestroy();
  }

  @Test
  public void aHomeAnswerMadeBeforeADeviceReportKeepsTheReportedDps() throws Exception {
    HomeBean home = MainLooper.loadHome(1);
    // The answer is built from the home as loaded, before the report. Only strip1 is replaced by a
    // new bean holding its id, product and the dps known at load time, and every other device bean
    // is reused.
    TuyaListDataBean stale = new TuyaListDataBean();
    stale.setHomeId(1);
    stale.setT(System.currentTimeMillis());
    stale.setRooms(home.getRooms());
    stale.setGroupList(home.getGroupList());
    for (DeviceBean device : home.getDeviceList()) {
      DeviceBean copy = device;
      if ("strip1".equals(device.getDevId())) {
        copy = new DeviceBean();
        copy.setDevId("strip1");
        copy.setProductId(device.getProductId());
        copy.setDps(device.getDps());
      }
      stale.getDeviceList().add(copy);
    }
    AtomicReference<String> report = new AtomicReference<>();
    ITuyaDevice strip = TuyaHomeSdk.newDeviceInstance("strip1");
    strip.registerDevListener(new DevListenerAdapter() {
      @Override
      public void onDpUpdate(String devId, String dpStr) {
        report.set(dpStr);
      }
    });
    strip.publishDps("{\"20\":true}", null);
    await(() -> report.get() != null);

    // Storing the older answer after the report must not undo it: the cache and a fresh load both
    // still show dp 20 as true.
    TuyaHomeDataManager.getInstance().putHome(stale);
    assertEquals(true, TuyaHomeSdk.getDataInstance().getDeviceBean("strip1").getDps().get("20"));
    // Index 1 of the reloaded device list is the entry checked for the reported dp.
    assertEquals(true, MainLooper.loadHome(1).getDeviceList().get(1).getDps().get("20"));
    strip.onDestroy();
  }

  @Test
  public void renameChangesTheCloudAndTheCache() throws Exception {
    MainLooper.loadHome(1);
    AtomicReference<String> result = new AtomicReference<>();
    // The callback records the error code, or "ok" on success, so one await covers both outcomes.
    TuyaHomeSdk.newDeviceInstance("lamp1").renameDevice("Reading Lamp", new IResultCallback() {
      @Override
      public void onError(String code, String error) {
        result.set(code);
      }

      @Override
      public void onSuccess() {
        result.set("ok");
      }
    });
    await(() -> result.get() != null);

    assertEquals("ok", result.get());
    assertEquals("Reading Lamp", TuyaHomeSdk.getDataInstance().getDeviceBean("lamp1").getName());
    // A fresh load also shows the name, so the rename reached the cloud and not only the cache.
    assertEquals("Reading Lamp", MainLooper.loadHome(1).getDeviceList().get(0).getName());
  }

  @Test
  public void publishingToAnOfflineDeviceFailsWithTheCloudsCode() throws Exception {
    cloud.setOnline("lamp1", false);
    AtomicReference<String> result = new AtomicReference<>();
    // No home is loaded first; the cloud's error code reaches onError as is.
    TuyaHomeSdk.newDeviceInstance("lamp1").publishDps("{\"1\":true}", new IResultCallback() {
      @Override
      public void onError(String code, String error) {
        result.set(code);
      }

      @Override
      public void onSuccess() {
        result.set("ok");
      }
    });
    await(() -> result.get() != null);
    assertEquals("DEVICE_OFFLINE", result.get());
  }

  @Test
  public void withoutASessionTheHomeDetailFailsWithTheCloudsCode() throws Exception {
    // With no session id set, the cloud answers the home detail request with USER_SESSION_INVALID.
    TuyaSmartNetWork.setSessionId(null);
    AtomicReference<String> error = new AtomicReference<>();
    TuyaHomeSdk.newHomeInstance(2).getHomeDetail(new ITuyaHomeResultCallback() {
      @Override
      public void onSuccess(HomeBean bean) {
        error.set("success");
      }

      @Override
      public void onError(String errorCode, String errorMsg) {
        error.set(errorCode);
      }
    });
    await(() -> error.get() != null);
    assertEquals("USER_SESSION_INVALID", error.get());
  }
}
