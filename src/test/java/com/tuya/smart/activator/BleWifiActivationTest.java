/*
 * Runs activation in BLE_WIFI mode through TyDeviceActivator's active manager against the
 * CloudStandIn cloud. Before each test the user is logged in and home 1 is made current.
 * scanForThePlug installs a BlePeripheralStandIn plug that is given a router and the cloud, runs
 * the pairing scan while BleAdvertiserStandIn advertises it, and returns the ScanDeviceBean that
 * was found. request wraps a scanned bean in an ActivationRequest whose listener fills activated
 * or error, and awaitTheEnd waits until either one is set.
 */
package com.tuya.smart.activator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.tuya.sdk.ble.service.BleInstance;
import com.tuya.smart.activator.auto.ui.searchv2.SearchConfigModel;
import com.tuya.smart.activator.bluescan.api.bean.TyDiscoverDeviceData;
import com.tuya.smart.activator.core.api.TyDeviceActivator;
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveErrorBean;
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean;
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum;
import com.tuya.smart.activator.core.api.listener.ITyDeviceActiveListener;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.common.light.ActivationRequest;
import com.tuya.smart.common.light.ServiceManager;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.family.FamilyServiceImpl;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.stubs.BleAdvertiserStandIn;
import com.tuya.smart.stubs.BlePeripheralStandIn;
import com.tuya.smart.stubs.CloudStandIn;
import com.tuya.smart.tools.MainLooper;

import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BLE+Wi-Fi (multi-mode) pairing through the app's activation manager. */
@RunWith(RobolectricTestRunner.class)
public class BleWifiActivationTest {
  private static final String UUID = "typlug0000000002";
  private static final String MAC = "DC:23:4D:00:00:22";
  private CloudStandIn cloud;
  /**
   * Set by the request's listener on success or on failure; each test then asserts which one was
   * set.
   */
  private final AtomicReference<DeviceBean> activated = new AtomicReference<>();
  private final AtomicReference<TyDeviceActiveErrorBean> error = new AtomicReference<>();

  @Before
  public void logInAtHome() throws Exception {
    cloud = CloudStandIn.start();
    // Saves the cloud's user, then makes home 1 current so that activation binds into it.
    TuyaHomeSdk.getUserInstance().saveUser(cloud.user().toJavaObject(User.class));
    ((FamilyServiceImpl) ServiceManager.getInstance().getService(AbsFamilyService.class.getName())).setCurrentHome(1, "");
  }

  /** Takes the plug out of reach again: the app's GATT client is the phone's own. */
  @After
  public void putThePlugAway() {
    BleInstance.getInstance().setTool(null);
  }

  private ActivationRequest request(ScanDeviceBean scanned, String password) {
    ActivationRequest request = new ActivationRequest();
    // The request carries the scanned bean, its uuid, the SSID and the given password; no token is
    // set here, and the last test checks that one was fetched.
    request.setMode(TyDeviceActiveModeEnum.BLE_WIFI);
    request.setUuid(scanned.getUuid());
    request.setSsid("HomeWifi");
    request.setPassword(password);
    request.setScanDevice(scanned);
    // Only the success and error callbacks record anything; the found, bound and limit events are
    // ignored.
    request.setListener(new ITyDeviceActiveListener() {
      @Override
      public void onDeviceFound(String devId) {
      }

      @Override
      public void onDeviceBound(String devId) {
      }

      @Override
      public void onActiveSuccess(DeviceBean deviceBean) {
        activated.set(deviceBean);
      }

      @Override
      public void onActiveError(TyDeviceActiveErrorBean errorBean) {
        error.set(errorBean);
      }

      @Override
      public void onActiveLimit(TyDeviceActiveLimitBean activeLimitBean) {
      }
    });
    return request;
  }

  private void awaitTheEnd() throws InterruptedException {
    // Waits for either outcome, so a failure ends the wait as soon as a success would.
    MainLooper.await(() -> activated.get() != null || error.get() != null, 500);
  }

  /** The plug within reach of the router "HomeWifi", found by the pairing scan as it advertises itself. */
  private ScanDeviceBean scanForThePlug() {
    new BlePeripheralStandIn(RuntimeEnvironment.getApplication(), MAC, UUID, "d1d2d3d4d5d6d7d8d9dadbdcdddedfe0")
        .router("HomeWifi", "secret12", cloud).install();
    AtomicReference<TyDiscoverDeviceData> found = new AtomicReference<>();
    // The handler keeps the TyDiscoverDeviceData that the scan model sends inside its Result.
    SearchConfigModel model = new SearchConfigModel(RuntimeEnvironment.getApplication(), new SafeHandler((Message msg) -> {
      found.set((TyDiscoverDeviceData) ((Result) msg.obj).getObj());
      return true;
    }), null);
    model.startBlueScan();
    // Advertising after startBlueScan and then idling the looper delivers the find before
    // stopScans.
    BleAdvertiserStandIn.advertise(MAC, UUID, "p_plug", false, false, 304);
    shadowOf(Looper.getMainLooper()).idle();
    model.stopScans();
    // found is still null if nothing was found, and this line then throws.
    return found.get().scanDeviceBean;
  }

  @Test
  public void aScannedPlugGivenTheRightWifiJoinsItAndBindsIntoTheHome() throws Exception {
    TyDeviceActivator.INSTANCE.getActiveManager().startActive(request(scanForThePlug(), "secret12"));
    awaitTheEnd();

    assertNull(error.get());
    assertEquals("plug2", activated.get().getDevId());
    assertTrue(TuyaHomeSdk.getDataInstance().getDeviceBean("plug2").getIsOnline());
  }

  @Test
  public void aScannedPlugGivenAWrongPasswordDoesNotJoinAndTheActivationFails() throws Exception {
    // The same scan, but with a password that does not match the router's.
    TyDeviceActivator.INSTANCE.getActiveManager().startActive(request(scanForThePlug(), "wrong-password"));
    awaitTheEnd();

    assertNull(activated.get());
    assertEquals(TyDeviceActiveModeEnum.BLE_WIFI, error.get().getMode());
    assertEquals("205220", error.get().getErrCode());
  }

  @Test
  public void deviceThatNeverAnswersFailsWithTheConnectTimeoutAfterTheTokenWasFetched() throws Exception {
    // The bean is built by hand and no peripheral is installed at its address, so nothing ever
    // answers.
    ScanDeviceBean scanned = new ScanDeviceBean();
    scanned.setUuid("blewifi1");
    scanned.setAddress("AA:BB:CC:DD:EE:01");
    scanned.setDeviceType(301);
    ActivationRequest request = request(scanned, "secret12");
    TyDeviceActivator.INSTANCE.getActiveManager().startActive(request);
    awaitTheEnd();

    // The token check shows that the request obtained a token before the connection failed.
    assertTrue("the pairing token was fetched first", request.getToken().length() > 10);
    assertEquals("205105", error.get().getErrCode());
    assertEquals(TyDeviceActiveModeEnum.BLE_WIFI, error.get().getMode());
    // The error also carries the uuid from the request.
    assertEquals("blewifi1", error.get().getUuid());
  }
}
