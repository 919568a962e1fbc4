/*
 * Robolectric tests of beacon pairing, of sending data points to one beacon and to a group, of
 * presence pings and of frame parsing. Before each test a new scanner, cloud and logged-in user
 * are set up and home 2 is loaded. A device listener on garden1 then copies every dps report into
 * events. Tests build a BeaconStandIn, install it and act through the plugin's beacon manager or
 * the pairing scan. They then poll with BleDeviceTest.await until the beacon's dps or the SDK's
 * state changes.
 */
package com.tuya.sdk.ble;

import static com.tuya.sdk.ble.BleDeviceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tuya.sdk.ble.core.beacon.TYBeaconParser;
import com.tuya.sdk.blescan.TuyaBleScanner;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.ble.ITuyaBeaconManager;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.common.light.ActiveManagerHolder;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.interior.api.ITuyaBlePlugin;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.stubs.BeaconStandIn;
import com.tuya.smart.stubs.CloudStandIn;
import com.tuya.smart.tools.DevListenerAdapter;
import com.tuya.smart.tools.MainLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeaconTest {
  /**
   * Address the garden1 tests give their beacon, so commands sent to garden1 reach it.
   */
  private static final String MAC = "DC234D000020";
  /**
   * Key paired with MAC for the garden1 beacon and for framing in the parser test.
   */
  private static final String KEY = "0123456789abcdef";
  /**
   * Each dps JSON string garden1's listener receives, in arrival order; new for each test
   * instance.
   */
  private final List<String> events = new ArrayList<>();
  private ITuyaBeaconManager beacons;

  /** Logs in and reads home 2, where the beacon garden1 and its group 601 are. */
  @Before
  public void openHome() throws Exception {
    // each test has a new application and Bluetooth stack: the scans that the beacon layer
    // started on the last one end here, or it would count on a scan no one hears anymore
    TuyaBleScanner.newInstance(RuntimeEnvironment.getApplication());
    CloudStandIn cloud = CloudStandIn.start();
    // Saving the cloud's user logs in before the home is loaded.
    TuyaHomeSdk.getUserInstance().saveUser(cloud.user().toJavaObject(User.class));
    MainLooper.loadHome(2);
    // Registered before any test acts, so even the first report lands in events.
    TuyaHomeSdk.newDeviceInstance("garden1").registerDevListener(new DevListenerAdapter() {
      @Override
      public void onDpUpdate(String devId, String dps) {
        events.add(dps);
      }
    });
    // The beacon manager the tests drive, taken from the Bluetooth plugin's service.
    beacons = PluginManager.service(ITuyaBlePlugin.class).getTuyaBeaconManager();
  }

  /** Finds the announcing beacon with the pairing screens' scan and pairs it; gives what pair gives. */
  private static Object findAndPair(BeaconStandIn beacon) throws InterruptedException {
    List<ScanDeviceBean> found = new ArrayList<>();
    // Starts the pairing screens' scan with a long timeout, keeping each device it reports.
    ActiveManagerHolder.getInstance().startScan(60000, data -> found.add(data.scanDeviceBean));
    // The beacon announces only after the scan has started, so its advertisement is heard.
    beacon.announce();
    await(() -> !found.isEmpty());
    // Pairs the first device found, by its uuid, address and type; the result is a DeviceBean on
    // success or an error number otherwise, as the next tests show.
    return BleDeviceTest.pair(found.get(0).getUuid(), found.get(0).getAddress(), found.get(0).getDeviceType());
  }

  @Test
  public void anAdvertisingBeaconIsFoundAndPaired() throws Exception {
    // A new address, not garden1's, so the pairing binds a fresh device.
    BeaconStandIn beacon = new BeaconStandIn("DC234D000030", "abcdef0123456789").install();

    Object device = findAndPair(beacon);

    // bound in the cloud, with the key the beacon was made with; the beacon took its beacon key
    assertEquals("beaconDC234D000030", ((DeviceBean) device).getDevId());
    assertEquals("abcdef0123456789", ((DeviceBean) device).getLocalKey());
    assertEquals(32, beacon.beaconKey.length());
  }

  @Test
  public void aBeaconMadeWithoutBeaconDataFailsItsPairing() throws Exception {
    // Without beacon data the pairing gives the number 105 instead of a DeviceBean.
    assertEquals(105, findAndPair(new BeaconStandIn("DC234D000031", "abcdef0123456789").install()));
  }

  @Test
  public void theBeaconTakesDpsAndReportsThem() throws Exception {
    BeaconStandIn beacon = new BeaconStandIn(MAC, KEY).install();

    // Example: dp 1 set to true is held by the beacon as 1, and garden1's listener and cached
    // device both see true.
    beacons.publishDps("garden1", "{\"1\":true}", null);

    // The beacon side keeps dp values as integers, so true arrives as 1.
    await(() -> Integer.valueOf(1).equals(beacon.dps.get(1)));
    assertEquals("{\"1\":true}", events.get(0));
    // The SDK's cached device catches up later than the report, hence a poll rather than a direct
    // check.
    await(() -> Boolean.TRUE.equals(TuyaHomeSdk.getDataInstance().getDeviceBean("garden1").getDps().get("1")));
  }

  @Test
  public void aGroupCommandReachesItsBeacons() throws Exception {
    // The beacon joins a group by id and key before install, so it can take that group's command.
    BeaconStandIn beacon = new BeaconStandIn(MAC, KEY).joinGroup("0a", "fedcba9876543210").install();
    // Starts dp 1 at 1, so a change to 0 shows the group command arrived.
    beacon.dps.put(1, 1);

    beacons.publishGroupDps(601, "{\"1\":false}", null);

    await(() -> Integer.valueOf(0).equals(beacon.dps.get(1)));
    // The group command is also reported as garden1's own dps.
    assertEquals("{\"1\":false}", events.get(0));
  }

  @Test
  public void pingsTellWhetherTheBeaconIsNear() throws Exception {
    BeaconStandIn beacon = new BeaconStandIn(MAC, KEY).install();
    // Powered off, the beacon answers no ping, so the status query marks garden1 not locally
    // online; powering on brings it back.
    beacon.powerOff();

    beacons.queryDevicesStatus(Collections.singletonList("garden1"), null);
    await(() -> !beacons.isBeaconLocalOnline("garden1"));

    beacon.powerOn();
    beacons.queryDevicesStatus(Collections.singletonList("garden1"), null);
    await(() -> beacons.isBeaconLocalOnline("garden1"));
  }

  @Test
  public void framesRoundTripAndABadChecksumIsRefused() {
    BeaconStandIn beacon = new BeaconStandIn(MAC, KEY);
    // Encodes four dp bytes under MAC and KEY and takes the first frame generated.
    byte[] frame = TYBeaconParser.generateAdvData((byte) 7, MAC, 5, new byte[]{1, 1, 1, 1}, KEY).get(0);

    // Bytes 2..9 and 12..27 of the frame are the two parts the beacon reads; hearing them sets dp
    // 1 to 1.
    assertTrue(beacon.hear(Arrays.copyOfRange(frame, 2, 10), Arrays.copyOfRange(frame, 12, 28)));
    assertEquals(Integer.valueOf(1), beacon.dps.get(1));

    // Flipping bit 4 of byte 20, which lies inside the 12..27 slice, spoils the checksum, so the
    // beacon refuses the frame and counts one refusal.
    frame[20] ^= 0x10;
    assertFalse(beacon.hear(Arrays.copyOfRange(frame, 2, 10), Arrays.copyOfRange(frame, 12, 28)));
    assertEquals(1, beacon.refused);
  }
}
