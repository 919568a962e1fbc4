/*
 * Exercises the BLE SDK end to end under Robolectric, against a CloudStandIn cloud and
 * BlePeripheralStandIn peripherals: pairing, reconnection, dp publishing and reports, BLE+Wi-Fi
 * channel settings, Wi-Fi monitoring, firmware upgrades, bulk data and failure codes. Most tests
 * install a peripheral and pair it through pair, then wait with await, which turns the main looper
 * so that callbacks and timeouts are delivered while background threads also get real time. logIn
 * runs before every test and must come first, because the SDK calls need the cloud's user saved.
 * Listener results go into lists or AtomicReferences, and the await conditions poll them.
 */
package com.tuya.sdk.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.tuya.sdk.ble.core.connect.IConnectController;
import com.tuya.sdk.ble.core.open.TuyaBleConnectorManager;
import com.tuya.sdk.core.PluginManager;
import com.tuya.sdk.device.presenter.TuyaBleWiFiDeviceMonitorManager;
import com.tuya.smart.android.ble.ITuyaBleController;
import com.tuya.smart.android.ble.api.BleControllerBean;
import com.tuya.smart.android.ble.api.DataCustomChannelListener;
import com.tuya.smart.android.ble.api.OnBleActivatorListener;
import com.tuya.smart.android.ble.api.OnBleConnectListener;
import com.tuya.smart.android.ble.api.OnBleSendChannelListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.ble.builder.BleConnectBuilder;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.interior.api.ITuyaBlePlugin;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.stubs.BlePeripheralStandIn;
import com.tuya.smart.stubs.CloudStandIn;
import com.tuya.smart.tools.DevListenerAdapter;
import com.tuya.smart.tools.MainLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BleDeviceTest {
  private static final String UUID = "tybulb0000000001";
  private static final String MAC = "DC:23:4D:00:00:10";
  /**
   * The key the peripherals are built with; aDeviceWithAnotherKeyIsNotPaired builds one with a
   * different key to show that pairing fails without a match.
   */
  private static final String AUTH_KEY = "a1f21ceeaab95adb242958711c60b9f0";
  /**
   * Started again before each test; tests read device state from it, such as upgradeStatus, and
   * drive it, such as with setOnline.
   */
  private CloudStandIn cloud;

  /**
   * Starts the cloud and saves its user before any SDK call a test makes, so that pairing and
   * device requests run as that user.
   */
  @Before
  public void logIn() throws Exception {
    cloud = CloudStandIn.start();
    TuyaHomeSdk.getUserInstance().saveUser(cloud.user().toJavaObject(User.class));
  }

  /** Runs the main looper, where answers and timeouts come, until done (up to 60 s of its time). */
  static void await(BooleanSupplier done) throws InterruptedException {
    // 3000 rounds of 20 ms of looper time give the 60 s; the condition is checked before each
    // round, so a condition that is already met returns without idling.
    for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      // The real 5 ms sleep lets work on other threads go on between rounds, which adds at most 15
      // s of wall time.
      Thread.sleep(5);
    }
    // Checked once more after the loop, so a condition that became true in the last round still
    // passes.
    assertTrue("timed out", done.getAsBoolean());
  }

  /** Pairs the device as the pairing screens do; gives its DeviceBean or the error code. */
  static Object pair(String uuid, String mac, int deviceType) throws InterruptedException {
    // One reference holds either outcome: an Integer code from onError or the DeviceBean from
    // onConfigSuccess, and callers cast to the one they expect.
    AtomicReference<Object> result = new AtomicReference<>();
    BleControllerBean bean = new BleControllerBean();
    bean.uuid = uuid;
    bean.address = mac;
    bean.productId = "p_bulb";
    bean.deviceType = deviceType;
    bean.homeId = 1;
    bean.timeout = 60;
    bean.onBleActivatorListener = new OnBleActivatorListener() {
      @Override
      public void onError(int code, String msg, Object handle) {
        result.set(code);
      }

      @Override
      public void onConfigSuccess(DeviceBean deviceBean) {
        result.set(deviceBean);
      }
    };
    ITuyaBleController controller = PluginManager.service(ITuyaBlePlugin.class).getTuyaBleController();
    // activator returns before the outcome is known; await keeps turning the looper until a
    // listener has set the result.
    controller.activator(bean);
    await(() -> result.get() != null);
    return result.get();
  }

  @Test
  public void pairsTheDeviceIntoTheHome() throws Exception {
    BlePeripheralStandIn bulb = new BlePeripheralStandIn(RuntimeEnvironment.getApplication(), MAC, UUID, AUTH_KEY).install();

    DeviceBean device = (DeviceBean) pair(UUID, MAC, 200);

    assertEquals("ble" + UUID, device.getDevId());
    // The peripheral records that it was bound and the devId it was bound under, and that devId
    // must match the one the app got.
    assertTrue(bulb.bound);
    assertEquals(device.getDevId(), bulb.devId);
    // the cloud put it into home 1, which the app read again: the app's device has the key it was bound with
    await(() -> {
      DeviceBean held = TuyaHomeSdk.getDataInstance().getDeviceBean(device.getDevId());
      // Only the first six characters of the app's local key are compared with the peripheral's
      // loginKey; await allows for the home data arriving later than the pairing callback.
      return held != null && held.getLocalKey().substring(0, 6).equals(bulb.loginKey);
    });
  }

  @Test
  public void pairingAConnectedDeviceAgainGivesItsDevice() throws Exception {
    new BlePeripheralStandIn(RuntimeEnvironment.getApplication(), MAC, UUID, AUTH_KEY).install();
    String devId = ((DeviceBean) pair(UUID, MAC, 200)).getDevId();

    // The second pair must return the same devId and not an error code, which would fail the cast.
    assertEquals(devId, ((DeviceBean) pair(UUID, MAC, 200)).getDevId());
  }

  @Test
  public void aPreConnectDuringAPairingIsRefusedAndThePairingGoesOn() throws Exception {
    new BlePeripheralStandIn(RuntimeEnvironment.getApplication(), MAC, UUID, AUTH_KEY).install();
    // Collects every outcome of the preConnect: 0 for a success, otherwise the failure code.
    List<Integer> refused = new ArrayList<>();
    BleControllerBean other = new BleControllerBean();
    other.uuid = UUID;
    other.address = MAC;
    other.productId = "p_bulb";
    other.deviceType = 200;
    other.onBleConnectListener = new OnBleConnectListener() {
      @Override
      public void onSuccess(Map<String, Object> map) {
        refused.add(0);
      }

      @Override
      public void onFailure(int code, String msg, Object handle) {
        refused.add(code);
      }
    };
    // comes while the pairing below connects
    new Handler(Looper.getMainLooper()).post(() -> PluginManager.service(ITuyaBlePlugin.class).getTuyaBleController().preConnect(other));

    // The posted preConnect runs during the first looper round inside pair's await, after
    // activator has started, so it lands in the middle of the pairing.
    assertTrue(pair(UUID, MAC, 200) instanceof DeviceBean);
    // The list must hold only the refusal code: a success would have added 0, and a second
    // callback would make the list longer.
    assertEquals(Collections.singletonList(205216), refused);
  }

  @Test
  public void aPairedDeviceConnectsAgainAfterAnotherPairing() throws Exception {
    BlePeripheralStandIn bulb = new BlePeripheralStandIn(RuntimeEnvironment.getApplication(), MAC, UUID, AUTH_KEY).install();
    String devId = ((DeviceBean) pair(UUID, MAC, 200)).getDevId();
    // the plug comes in range and the bulb leaves it, then the plug is paired
    new BlePeripheralStandIn(RuntimeEnvironment.getApplication(), "DC:23:4D:00:00:21", "typlug0000000001", "c1c2c3c4c5c6c7c8c9cacbcccdcecfd0").install();
    pair("typlug0000000001", "DC:23:4D:00:00:21", 200);
    // Installing the bulb again after the plug's pairing brings it back in range, and on is set so
    // that it can be reached for the reconnect.
    bulb.install();
    bulb.on = true;

    TuyaHomeSdk.getBleManager().connectBleDevice(Collections.singletonList(new BleConnectBuilder().setDevId(devId)));
    // The test passes once the manager reports the bulb online locally, by its devId alone.
    await(() -> TuyaHomeSdk.getBleManager().isBleLocalOnline(devId));
  }

  @Test
  public void publishedDpsChangeTheDeviceAndItsReportsComeBack() throws Exception {
    BlePeripheralStandIn bulb = new BlePeripheralStandIn(RuntimeEnvironment.getApplication(), MAC, UUID, AUTH_KEY).install();
    String devId = ((DeviceBean) pair(UUID, MAC, 200)).getDevId();
    // Waits until the paired device is in the home data before the device instance and its
    // listener are created on its devId.
    await(() -> TuyaHomeSdk.getDataInstance().getDeviceBean(devId) != null);
    List<String> reports = new ArrayList<>();
    ITuyaDevice device = TuyaHomeSdk.newDeviceInstance(devId);
    device.registerDevListener(new DevListenerAdapter() {
      @Override
      public void onDpUpdate(String id, String dps) {
        reports.add(dps);
      }
    });
    // Taken now and used later for queryDps.
    IConnectController controller = TuyaBleConnectorManager.getInstance().getConnectController(devId);

    List<String> sent = new ArrayList<>();
    // One callback serves every request and each call adds one entry, so the size of sent counts
    // the finished requests.
    IResultCallback callback = new IResultCallback() {
      @Override
      public void onError(String code, String error) {
        sent.add(code);
      }

      @Override
      public void onSuccess() {
        sent.add("ok");
      }
    };

    // as the home list's switch sends them
    device.publishDps("{\"1\":true,\"2\":50}", callback);
    // The first report must echo exactly the dps that were published.
    await(() -> reports.contains("{\"1\":true,\"2\":50}"));
    assertEquals("ok", sent.get(0));
    assertEquals(2, bulb.dps.get(2)[0]);
    assertEquals(50, bulb.dps.get(2)[4]);
    // the app's device shows what was published and what the device itself reports
    Map<String, Object> dps = TuyaHomeSdk.getDataInstance().getDeviceBean(devId).getDps();
    // Dp 1 and dp 2 keep their JSON types, a Boolean and an Integer.
    assertEquals(true, dps.get("1"));
    assertEquals(50, dps.get("2"));
    // A press on the device side for dp 1 must arrive as the second report.
    bulb.press(1, 1, new byte[]{0});
    await(() -> reports.size() == 2);
    // dps was fetched before the press and is not fetched again, so this expects the held map
    // itself to have been updated.
    assertEquals(false, dps.get("1"));

    // Querying only dp 2 gives a third report that holds that dp alone; its callback adds the
    // second entry to sent.
    controller.queryDps(Collections.singletonList("2"), callback);
    await(() -> reports.size() == 3);
    assertEquals("{\"2\":50}", reports.get(2));

    // powered off, the bulb is not reached: an error, and no report
    bulb.powerOff();
    // Waits until the link is seen as down before publishing, so the publish meets a disconnected
    // device and does not race the drop.
    await(() -> !TuyaHomeSdk.getBleManager().isBleLocalOnline(devId));
    device.publishDps("{\"1\":false}", callback);
    // The third entry is the failure of this publish, coming after the first publish's ok and the
    // query's entry; reports must stay at three.
    await(() -> sent.size() == 3);
    assertEquals("208", sent.get(2));
    assertEquals(3, reports.size());
  }

  @Test
  public void aBleWifiDeviceTakesTheWifiSettingsOverBle() throws Exception {
    BlePeripheralStandIn plug = new BlePeripheralStandIn(RuntimeEnvironment.getApplication(), MAC, UUID, AUTH_KEY).install();
    ITuyaBleController controller = PluginManager.service(ITuyaBlePlugin.class).getTuyaBleController();
    List<String> steps = new ArrayList<>();
    // as the BLE+Wi-Fi pairing does: a pre-connection, then the settings on channel 1001
    BleControllerBean bean = new BleControllerBean();
    bean.uuid = UUID;
    bean.address = MAC;
    bean.productId = "p_bulb";
    bean.deviceType = 304;
    bean.homeId = 1;
    bean.onBleConnectListener = new OnBleConnectListener() {
      @Override
      public void onSuccess(Map<String, Object> map) {
        steps.add("connected");
      }

      @Override
      public void onFailure(int code, String msg, Object handle) {
        steps.add(String.valueOf(code));
      }
    };
    // preConnect only connects; the first step recorded is either "connected" or a failure code,
    // and the final assert expects "connected".
    controller.preConnect(bean);
    await(() -> !steps.isEmpty());
    Map<String, Object> settings = new HashMap<>();
    settings.put("token", "AY1234567890");
    settings.put("ssid", "HomeWifi");
    settings.put("pwd", "secret12");
    // The settings go over channel 1001 on the existing connection; the peripheral keeps what it
    // received in wifiInfo.
    controller.sendChannel(UUID, 1001, settings, new OnBleSendChannelListener() {
      @Override
      public void onSuccess() {
        steps.add("sent");
      }

      @Override
      public void onFailure(int code, String msg) {
        steps.add(String.valueOf(code));
      }
    });
    await(() -> steps.size() == 2);

    assertEquals(Arrays.asList("connected", "sent"), steps);
    assertEquals(settings, plug.wifiInfo);
    // Sending the settings does not bind the device, unlike pair.
    assertFalse(plug.bound);
  }

  @Test
  public void aDpUpdateAndTheRemovalOfABleWifiDeviceReachTheListenerOfItsMonitor() throws Exception {
    // Loads home 1 before the monitor is built on the devId combo1.
    MainLooper.loadHome(1);
    List<String> heard = new ArrayList<>();
    // The monitor watches one devId and passes that device's dp updates and its removal to the
    // listener set on it.
    TuyaBleWiFiDeviceMonitorManager monitor = new TuyaBleWiFiDeviceMonitorManager("combo1");
    monitor.setDevListener(new DevListenerAdapter() {
      @Override
      public void onDpUpdate(String devId, String dps) {
        heard.add(devId + " " + dps);
      }

      @Override
      public void onRemoved(String devId) {
        heard.add(devId + " removed");
      }
    });

    // over Wi-Fi: the cloud's report of the dp it was sent, then the removal
    TuyaHomeSdk.newDeviceInstance("combo1").publishDps("{\"1\":false}", null);
    await(() -> heard.contains("combo1 {\"1\":false}"));
    // The removal goes through the Wi-Fi device instance from the device plugin with no callback,
    // so only the monitor's listener can observe it.
    PluginManager.service(ITuyaDevicePlugin.class).newWiFiDeviceInstance("combo1").removeDevice(null);
    await(() -> heard.contains("combo1 removed"));
    // Ends the monitor once both events have been heard.
    monitor.onDestroy();
  }

  @Test
  public void aBleWifiDeviceThatLeavesItsWifiIsLinkedOverBleAgain() throws Exception {
    BlePeripheralStandIn plug = new BlePeripheralStandIn(RuntimeEnvironment.getApplication(), MAC, UUID, AUTH_KEY).install();
    String devId = ((DeviceBean) pair(UUID, MAC, 301)).getDevId();
    TuyaBleWiFiDeviceMonitorManager monitor = new TuyaBleWiFiDeviceMonitorManager(devId);
    // After it is powered off and then on again, the plug can be reached but is not reconnected;
    // only the cloud's offline report below should bring the BLE link back.
    plug.powerOff();
    await(() -> !TuyaHomeSdk.getBleManager().isBleLocalOnline(devId));
    plug.on = true;

    // the cloud tells the device went off line on Wi-Fi: the monitor links it over BLE
    cloud.setOnline(devId, false);
    await(() -> TuyaHomeSdk.getBleManager().isBleLocalOnline(devId));
    monitor.onDestroy();
  }

  /** Upgrades the paired device from a file; gives the percents, then "ok" or the failure code. */
  private static List<String> upgrade(byte[] image, Runnable onFirstPercent) throws Exception {
    // The image goes through a temporary file because startBleOta takes a path; deleteOnExit
    // removes the file when the JVM ends.
    File file = File.createTempFile("firmware", ".bin");
    file.deleteOnExit();
    Files.write(file.toPath(), image);
    List<String> events = new ArrayList<>();
    // as the firmware upgrade screen starts it
    TuyaHomeSdk.getBleManager().startBleOta(UUID, 0, "1.3", file.getPath(), new OnBleUpgradeListener() {
      @Override
      public void onUpgrade(int percent) {
        events.add(String.valueOf(percent));
        // onFirstPercent runs inside the first progress callback, so whatever it does happens
        // while the upgrade is under way, and a runnable that blocks holds up that callback.
        if (events.size() == 1 && onFirstPercent != null) {
          onFirstPercent.run();
        }
      }

      @Override
      public void onSuccess() {
        events.add("ok");
      }

      @Override
      public void onFail(String code, String msg) {
        events.add(code);
      }
    });
    // Only "ok" or the failure code 304 ends the wait; any other failure code would leave await to
    // time out.
    await(() -> events.contains("ok") || events.contains("304"));
    return events;
  }

  @Test
  public void firmwareIsUpgradedFromAFile() throws Exception {
    BlePeripheralStandIn bulb = new BlePeripheralStandIn(RuntimeEnvironment.getApplication(), MAC, UUID, AUTH_KEY).install();
    String devId = ((DeviceBean) pair(UUID, MAC, 200)).getDevId();
    byte[] image = new byte[300];
    // The fixed seed gives the same 300 bytes on every run.
    new Random(7).nextBytes(image);

    // a real transfer takes long enough that the cloud hears the start before the end
    Runnable startHeard = () -> {
      // Parks the first progress callback in 1 ms steps until the cloud's upgradeStatus reads 2,
      // giving up after 10 s of wall time, so the start is recorded before the transfer finishes.
      for (long end = System.currentTimeMillis() + 10_000; cloud.device(devId).getIntValue("upgradeStatus") != 2
          && System.currentTimeMillis() < end; ) {
        LockSupport.parkNanos(1_000_000);
      }
    };
    // The expected percents match 64-byte steps over 300 bytes, truncated: 64 gives 21, 128 gives
    // 42, 192 gives 64, 256 gives 85 and 300 gives 100.
    assertEquals(Arrays.asList("21", "42", "64", "85", "100", "ok"), upgrade(image, startHeard));
    // The peripheral must hold exactly the bytes of the file.
    assertArrayEquals(image, bulb.firmware);
    // the cloud hears that the upgrade succeeded
    await(() -> cloud.device(devId).getIntValue("upgradeStatus") == 3);
  }

  @Test
  public void anInterruptedUpgradeFails() throws Exception {
    BlePeripheralStandIn bulb = new BlePeripheralStandIn(RuntimeEnvironment.getApplication(), MAC, UUID, AUTH_KEY).install();
    pair(UUID, MAC, 200);

    // powerOff is the first-percent runnable, so the peripheral goes away right after the first
    // progress report.
    List<String> events = upgrade(new byte[300], bulb::powerOff);

    // Progress percents may come before it, so only the last event is checked.
    assertEquals("304", events.get(events.size() - 1));
    // The peripheral kept no image from the interrupted transfer.
    assertEquals(null, bulb.firmware);
  }

  @Test
  public void bigDataOfAV4DeviceComesInBulksWithItsProgress() throws Exception {
    // a device of its own: the app keeps the v2 controller of the bulb paired before
    BlePeripheralStandIn lock = new BlePeripheralStandIn(RuntimeEnvironment.getApplication(), "DC:23:4D:00:00:22", "typlug0000000002", "d1d2d3d4d5d6d7d8d9dadbdcdddedfe0").v4().install();
    // ten records of time(4) length(2) and dp 1 (bool, length 1): three bulks of 40 bytes at most
    ByteArrayOutputStream records = new ByteArrayOutputStream();
    // Each record is 11 bytes: 0x65 0 0 i as the time, 0 5 as the length of the rest, then dp 1,
    // type byte 1, length 0 1 and the value i % 2, so the values alternate 0 and 1 and ten records
    // make 110 bytes.
    for (int i = 0; i < 10; i++) {
      records.write(new byte[]{0x65, 0x00, 0x00, (byte) i, 0, 5, 1, 1, 0, 1, (byte) (i % 2)});
    }
    // Set before pairing, so the data is in place before the channel is opened.
    lock.bigData = records.toByteArray();
    String devId = ((DeviceBean) pair("typlug0000000002", "DC:23:4D:00:00:22", 400)).getDevId();
    List<Integer> progress = new ArrayList<>();
    AtomicReference<String> result = new AtomicReference<>();

    // Channel 1 is opened on the lock's own controller; onDataFinish is left empty because only
    // the progress and the final result are checked.
    TuyaBleConnectorManager.getInstance().getConnectController(devId).startDataChannel(devId, 1, new DataCustomChannelListener() {
      @Override
      public void onProgress(int percent) {
        progress.add(percent);
      }

      @Override
      public void onDataFinish(Map<String, Object> data) {
      }

      @Override
      public void onSuccess(String data) {
        result.set("ok");
      }

      @Override
      public void onFail(int code, String msg) {
        result.set(String.valueOf(code));
      }
    });
    await(() -> result.get() != null);

    assertEquals("ok", result.get());
    assertEquals(Arrays.asList(0, 33, 33, 66, 66, 100), progress);
    // The peripheral's bigData is expected to be cleared once it has been read out.
    assertEquals(null, lock.bigData);
  }

  @Test
  public void aDeviceWithAnotherKeyIsNotPaired() throws Exception {
    new BlePeripheralStandIn(RuntimeEnvironment.getApplication(), MAC, UUID, "ffffffffffffffffffffffffffffffff").install();

    // pair returns the Integer code here; assertEquals compares it as an Object with the boxed
    // 205205.
    assertEquals(205205, pair(UUID, MAC, 200));
  }

  @Test
  public void aDeviceThatStopsAnsweringFailsTheConnection() throws Exception {
    // install returns the peripheral, so powerOff can be chained onto it; the pairing then meets a
    // device that is off from the start.
    new BlePeripheralStandIn(RuntimeEnvironment.getApplication(), MAC, UUID, AUTH_KEY).install().powerOff();

    assertEquals(205101, pair(UUID, MAC, 200));
  }
}
