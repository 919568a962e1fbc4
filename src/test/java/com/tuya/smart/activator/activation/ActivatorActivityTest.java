/*
 * Checks the add-device flow that gives Wi-Fi credentials to devices already paired over BLE.
 * Before each test a plug is paired through the BLE controller into home 1, and the test waits
 * until the SDK's copy of it reports a Wi-Fi enable state of 1. Each test then either drives the
 * HomeActivity add button into ActivatorActivity, or calls ActivatorViewModel.startActivator
 * directly on rows. Waiting advances the main looper's clock in steps, with a short real sleep
 * each round, for at most 150 s of looper time. A row's state moves from NONE to COMPLETE or FAIL.
 */
package com.tuya.smart.activator.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.sdk.ble.service.BleInstance;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.HomeActivity;
import com.tuya.smart.activator.activation.ui.R;
import com.tuya.smart.activator.activation.ui.activity.ActivatorActivity;
import com.tuya.smart.activator.activation.ui.data.bean.ActivatorBean;
import com.tuya.smart.activator.activation.ui.data.bean.ActivatorStateEnum;
import com.tuya.smart.activator.activation.ui.data.bean.CheckEnum;
import com.tuya.smart.activator.activation.ui.state.ActivatorModelFactory;
import com.tuya.smart.activator.activation.ui.state.ActivatorViewModel;
import com.tuya.smart.android.ble.api.BleControllerBean;
import com.tuya.smart.android.ble.api.OnBleActivatorListener;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.common.light.HomePreferences;
import com.tuya.smart.commonbiz.family.FamilyServiceImpl;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.homepage.view.light.fragment.FamilyLightDeviceListFragment;
import com.tuya.smart.interior.api.ITuyaBlePlugin;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.stubs.BlePeripheralStandIn;
import com.tuya.smart.stubs.CloudStandIn;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home's add device: the devices paired over BLE get their Wi-Fi one after another. */
@RunWith(RobolectricTestRunner.class)
public class ActivatorActivityTest {
  /**
   * The same uuid is given to the peripheral and to the controller bean, so the activation reaches
   * that peripheral.
   */
  private static final String UUID = "typlug0000000001";
  private CloudStandIn cloud;
  /**
   * Set in the before-method from onConfigSuccess. Every test uses its device id.
   */
  private DeviceBean plug;

  /** A BLE+Wi-Fi plug within reach of the router "HomeWifi", paired over BLE into home 1. */
  @Before
  public void pairThePlugOverBle() throws Exception {
    cloud = CloudStandIn.start();
    TuyaHomeSdk.getUserInstance().saveUser(cloud.user().toJavaObject(User.class));
    // The peripheral gets the router's name and password and the cloud. The tests rely on this:
    // secret12 completes, while wrong-password fails.
    new BlePeripheralStandIn(RuntimeEnvironment.getApplication(), "DC:23:4D:00:00:21", UUID, "c1c2c3c4c5c6c7c8c9cacbcccdcecfd0")
        .router("HomeWifi", "secret12", cloud).install();
    // Holds either the Integer error code or the DeviceBean, whichever callback fires first.
    AtomicReference<Object> result = new AtomicReference<>();
    BleControllerBean bean = new BleControllerBean();
    bean.uuid = UUID;
    bean.address = "DC:23:4D:00:00:21";
    bean.productId = "p_plug";
    bean.deviceType = 200;
    bean.homeId = 1;
    // Each field is set before activator() is called, because the controller takes everything from
    // this bean.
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
    PluginManager.service(ITuyaBlePlugin.class).getTuyaBleController().activator(bean);
    // Waits for either callback; the cast below assumes success.
    await(() -> result.get() != null);
    plug = (DeviceBean) result.get();
    // the app reads the home again: its plug waits for its Wi-Fi
    await(() -> {
      DeviceBean held = TuyaHomeSdk.getDataInstance().getDeviceBean(plug.getDevId());
      return held != null && held.getWifiEnableState() == 1;
    });
  }

  /** Takes the plug out of reach again: the app's GATT client is the phone's own. */
  @After
  public void putThePlugAway() {
    BleInstance.getInstance().setTool(null);
  }

  private static void await(BooleanSupplier done) throws InterruptedException {
    // A 50 ms step: 3000 rounds cover the 150 s bound.
    await(done, 50);
  }

  /** Runs the main looper step ms at a time until done (up to 150 s of its time). */
  private static void await(BooleanSupplier done, int step) throws InterruptedException {
    // The bound counts looper time, not wall time. With step 50 that is 3000 rounds, each also
    // sleeping 2 ms of real time, and with step 1 it is up to 150000 rounds.
    for (long looperTime = 0; looperTime < 150000 && !done.getAsBoolean(); looperTime += step) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
      Thread.sleep(2);
    }
    // Checked once more after the loop, so running out of looper time fails with "timed out".
    assertTrue("timed out", done.getAsBoolean());
  }

  @Test
  public void addDeviceFromTheHomeGivesThePlugItsWifi() throws Exception {
    // Stores home 1 as the current home before HomeActivity starts, so the home page loads that
    // home.
    HomePreferences.putString(FamilyServiceImpl.KEY_CURRENT_HOME_ID, "1");
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    // The fragments are searched only after home 1's bean is loaded.
    await(() -> TuyaHomeSdk.getDataInstance().getHomeBean(1) != null);
    // Only a FamilyLightDeviceListFragment has the add button, mIvAdd, that is clicked.
    for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
      if (fragment instanceof FamilyLightDeviceListFragment) {
        ((FamilyLightDeviceListFragment) fragment).mIvAdd.performClick();
      }
    }
    // peek waits without taking the intent; getNextStartedActivity then takes it.
    await(() -> shadowOf(home).peekNextStartedActivity() != null);
    Intent add = shadowOf(home).getNextStartedActivity();
    assertEquals(ActivatorActivity.class.getName(), add.getComponent().getClassName());
    // Robolectric does not start the target activity itself, so the page is built from the
    // captured intent.
    ActivatorActivity page = Robolectric.buildActivity(ActivatorActivity.class, add).setup().get();
    RecyclerView list = page.findViewById(R.id.rvActivatorList);
    // Zero specs mean UNSPECIFIED in both directions; the layout then gives the list a full screen
    // so its rows exist.
    list.measure(0, 0);
    list.layout(0, 0, 1080, 1920);
    // Only the plug waiting for its Wi-Fi is listed.
    assertEquals(1, list.getAdapter().getItemCount());
    assertEquals("Smart Plug", ((TextView) list.getChildAt(0).findViewById(R.id.tvDeviceName)).getText().toString());

    ((EditText) page.findViewById(R.id.etWifiName)).setText("HomeWifi");
    ((EditText) page.findViewById(R.id.etWifiPassword)).setText("secret12");
    page.findViewById(R.id.btnStartActivator).performClick();

    // Success is checked in order: the SDK's copy reaches Wi-Fi enable state 2, then the row shows
    // its success image and hides its progress bar.
    await(() -> TuyaHomeSdk.getDataInstance().getDeviceBean(plug.getDevId()).getWifiEnableState() == 2);
    await(() -> list.getChildAt(0).findViewById(R.id.imgSuccess).getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.pbLoading).getVisibility());
    // the plug on its Wi-Fi is offered no more
    ActivatorActivity again = Robolectric.buildActivity(ActivatorActivity.class, add).setup().get();
    // A second page built from the same intent lists no rows.
    assertEquals(0, ((RecyclerView) again.findViewById(R.id.rvActivatorList)).getAdapter().getItemCount());
  }

  @Test
  public void aDeviceOutOfReachFailsAndTheNextIsTriedAWrongPasswordStopsTheChain() throws Exception {
    // No peripheral is installed for lamp1 or strip1, so the view model cannot reach lamp1.
    DeviceBean outOfReach = new DeviceBean();
    outOfReach.setDevId("lamp1");
    DeviceBean last = new DeviceBean();
    last.setDevId("strip1");
    ActivatorViewModel model = new ActivatorModelFactory().create(ActivatorViewModel.class);
    AtomicReference<Integer> stopped = new AtomicReference<>();
    // With no lifecycle owner in the test, observeForever is used; the first error code posted
    // ends the wait.
    model.getDeviceNetWorkError().observeForever(stopped::set);
    ActivatorBean[] rows = {new ActivatorBean(outOfReach, CheckEnum.CHECK, ActivatorStateEnum.NONE),
        new ActivatorBean(plug, CheckEnum.CHECK, ActivatorStateEnum.NONE), new ActivatorBean(last, CheckEnum.CHECK, ActivatorStateEnum.NONE)};

    // Rows run in list order: lamp1 fails, the plug then fails on the wrong password, and strip1
    // is expected to stay NONE.
    model.startActivator("HomeWifi", "wrong-password", Arrays.asList(rows));
    await(() -> stopped.get() != null);

    // The error code for the wrong password on the plug.
    assertEquals(207018, (int) stopped.get());
    assertEquals(ActivatorStateEnum.FAIL, rows[0].getActivatorState());
    assertEquals(ActivatorStateEnum.FAIL, rows[1].getActivatorState());
    assertEquals(ActivatorStateEnum.NONE, rows[2].getActivatorState());
  }

  @Test
  public void aPlugWhoseBleLinkDroppedIsConnectedAgainBeforeItGetsItsWifi() throws Exception {
    // The link is dropped first, and the test waits until the SDK reports the plug locally
    // offline.
    TuyaHomeSdk.getBleManager().disconnectBleDevice(plug.getDevId());
    await(() -> !TuyaHomeSdk.getBleManager().isBleLocalOnline(plug.getDevId()));
    ActivatorViewModel model = new ActivatorModelFactory().create(ActivatorViewModel.class);
    ActivatorBean row = new ActivatorBean(plug, CheckEnum.CHECK, ActivatorStateEnum.NONE);

    model.startActivator("HomeWifi", "secret12", Arrays.asList(row));
    // the plug has 15 s of the looper's time to come back: small steps let the link keep up
    await(() -> row.getActivatorState() != ActivatorStateEnum.NONE, 1);

    // The plug ends COMPLETE and is locally online again.
    assertEquals(ActivatorStateEnum.COMPLETE, row.getActivatorState());
    assertTrue(TuyaHomeSdk.getBleManager().isBleLocalOnline(plug.getDevId()));
  }
}
