/*
 * Exercises the pairing kit under Robolectric with a FragmentActivity as host. It covers a
 * sub-device help list loaded through CloudStandIn, a BLE scan followed by a SINGLE_BLE
 * activation, the reset-guide pager, a check list, the Wi-Fi filters, the add-device page's Wi-Fi
 * prefill, and the Wi-Fi chooser presenter's confirm dialogs. Asynchronous work is driven by
 * idling the main looper in bounded loops, and lists are laid out at 1080x1900 so their holders
 * exist. The phone's current Wi-Fi and its capabilities come from onWifi, which sets Robolectric
 * shadow state that the page and the presenter read afterwards.
 */
package com.tuya.smart.activator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tuya.sdk.ble.service.BleInstance;
import com.tuya.smart.activator.activation.ui.activity.ActivatorActivity;
import com.tuya.smart.activator.auto.ui.searchv2.SearchConfigModel;
import com.tuya.smart.activator.auto.ui.sub.help.SubDeviceConfigHelpListAdapter;
import com.tuya.smart.activator.bluescan.api.bean.TyDiscoverDeviceData;
import com.tuya.smart.activator.auto.ui.sub.help.SubDeviceConfigHelpListModel;
import com.tuya.smart.activator.extra.bean.LinkModeStepBean;
import com.tuya.smart.activator.ui.body.R;
import com.tuya.smart.activator.ui.body.ui.adapter.ResetFragmentAdapter;
import com.tuya.smart.activator.ui.body.ui.view.ContentChoiceViewAdapter;
import com.tuya.smart.activator.ui.kit.iview.IWifiChooseView;
import com.tuya.smart.activator.ui.kit.presenter.WifiChooseFragmentPresenter;
import com.tuya.smart.activator.ui.kit.utils.wifiutil.WifiFilter;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.common.light.ConfigModeNavigator;
import com.tuya.smart.common.light.HomePreferences;
import com.tuya.smart.common.light.WifiScanResult;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.stubs.BleAdvertiserStandIn;
import com.tuya.smart.stubs.CloudStandIn;
import com.tuya.smart.activator.core.api.TyDeviceActivator;
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveErrorBean;
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum;
import com.tuya.smart.common.light.ActivationRequest;
import com.tuya.smart.common.light.ServiceManager;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.family.FamilyServiceImpl;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.stubs.BlePeripheralStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;

/** The pairing kit's pieces: the sub-device help list, the reset guide, choice lists and the Wi-Fi chooser. */
@RunWith(RobolectricTestRunner.class)
public class PairingKitTest {
  /**
   * One host per test instance. Its support fragment manager holds the reset-guide pages, and its
   * application context gives the shadowed WifiManager.
   */
  private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
  /**
   * Holds a row position, a device id, an error code or a mode:ssid:pwd string, depending on the
   * test.
   */
  private final AtomicReference<Object> chosen = new AtomicReference<>();

  /** Takes a BLE device stand-in out of reach again: the app's GATT client is the phone's own. */
  @After
  public void putTheDevicesAway() {
    // BleInstance is reached through getInstance(), so the tool set by a test stays in place after
    // the test unless it is cleared here.
    BleInstance.getInstance().setTool(null);
  }

  /**
   * An exact 1080x1900 size makes the RecyclerView create and bind holders. The test calls this
   * again after a click so the rows rebind with the changed state.
   */
  private static void layOut(View view) {
    view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1900, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 1080, 1900);
  }

  /**
   * Unlike the single-band helper in the choices test, frequency and level are parameters here, so
   * the filter test can mix 2.4 GHz and 5 GHz entries.
   */
  private static ScanResult network(String ssid, String capabilities, int frequency, int level) {
    ScanResult result = new ScanResult();
    result.SSID = ssid;
    result.capabilities = capabilities;
    result.frequency = frequency;
    result.level = level;
    return result;
  }

  @Test
  public void subDeviceHelpListShowsTheKindsTheGatewayTakes() throws Exception {
    CloudStandIn cloud = CloudStandIn.start();
    // Saving the CloudStandIn user gives the SDK a logged-in user for the model's requests.
    TuyaHomeSdk.getUserInstance().saveUser(cloud.user().toJavaObject(User.class));
    AtomicReference<Integer> what = new AtomicReference<>();
    // The handler callback records msg.what. A non-null value means the model has reported back.
    SubDeviceConfigHelpListModel model = new SubDeviceConfigHelpListModel(activity, new SafeHandler((Message msg) -> {
      what.set(msg.what);
      return true;
    }));
    model.loadItems("p_hub");
    // At most 200 rounds. Each round idles the main looper and sleeps 20 ms of real time, so
    // background work has a chance to post its result.
    for (int i = 0; i < 200 && what.get() == null; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    assertEquals(SubDeviceConfigHelpListModel.LOAD_SUCCESS, (int) what.get());

    // The adapter is built from the items the model holds after LOAD_SUCCESS.
    SubDeviceConfigHelpListAdapter adapter = new SubDeviceConfigHelpListAdapter(model.getItems());
    adapter.setOnItemClickListener(position -> {
      chosen.set(position);
      return Unit.INSTANCE;
    });
    RecyclerView list = new RecyclerView(activity);
    list.setLayoutManager(new LinearLayoutManager(activity));
    list.setAdapter(adapter);
    layOut(list);
    // The cloud data for "p_hub" is expected to yield exactly two kinds, the second one named
    // Thermo-Hygrometer.
    assertEquals(2, adapter.getItemCount());
    View second = list.findViewHolderForAdapterPosition(1).itemView;
    assertEquals("Thermo-Hygrometer", ((TextView) second.findViewById(com.tuya.smart.activator.auto.ui.R.id.tvName)).getText().toString());
    second.performClick();
    assertEquals(1, chosen.get());
  }

  @Test
  public void bleScanListsTheDevicesWaitingForPairingAndAFoundOnePairsByItsMode() throws Exception {
    CloudStandIn cloud = CloudStandIn.start();
    TuyaHomeSdk.getUserInstance().saveUser(cloud.user().toJavaObject(User.class));
    ((FamilyServiceImpl) ServiceManager.getInstance().getService(AbsFamilyService.class.getName())).setCurrentHome(1, "");
    List<TyDiscoverDeviceData> found = new ArrayList<>();
    // Each message carries a Result whose obj is one discovered device. The third constructor
    // argument is passed as null.
    SearchConfigModel model = new SearchConfigModel(activity, new SafeHandler((Message msg) -> {
      found.add((TyDiscoverDeviceData) ((Result) msg.obj).getObj());
      return true;
    }), null);
    // The scan starts before the advertisements are sent, so both of them reach a running scan.
    model.startBlueScan();
    // The two advertisements differ in address, uuid and the fifth argument. Only the one passing
    // false there is expected to be reported.
    BleAdvertiserStandIn.advertise("DC:23:4D:00:00:11", "tybulb0000000002", "p_bulb", false, true, 200);
    BleAdvertiserStandIn.advertise("DC:23:4D:00:00:10", "tybulb0000000001", "p_bulb", false, false, 200);
    shadowOf(Looper.getMainLooper()).idle();
    // Scans are stopped before the found list is read, so no later callback changes it during the
    // asserts.
    model.stopScans();
    assertEquals(1, found.size());
    assertEquals("tybulb0000000001", found.get(0).getUuid());
    assertEquals("p_bulb", found.get(0).getProductId());

    // Installs a peripheral at the address and uuid just discovered, so the activation below has a
    // device to connect to. The hex string is passed as is.
    new BlePeripheralStandIn(activity, "DC:23:4D:00:00:10", "tybulb0000000001", "a1b2c3d4e5f60718293a4b5c6d7e8f90").install();
    ActivationRequest request = new ActivationRequest();
    request.setMode(TyDeviceActiveModeEnum.SINGLE_BLE);
    request.setUuid(found.get(0).getUuid());
    // The scanDeviceBean from the discovery is carried into the request together with its uuid.
    request.setScanDevice(found.get(0).scanDeviceBean);
    request.setTimeout(60000);
    // Success stores the new device id and failure stores the error code. Either way chosen
    // becomes non-null, and the assert tells the two apart.
    request.setListener(new SearchConfigModel.ActiveListenerAdapter() {
      @Override
      public void onActiveSuccess(DeviceBean deviceBean) {
        chosen.set(deviceBean.getDevId());
      }

      @Override
      public void onActiveError(TyDeviceActiveErrorBean errorBean) {
        chosen.set(errorBean.getErrCode());
      }
    });
    TyDeviceActivator.INSTANCE.getActiveManager().startActive(request);
    // Up to 1000 rounds, each advancing the looper clock by 50 ms and sleeping 5 ms of real time.
    // The loop waits for both the callback and the device's entry in home 1, because the asserts
    // below check both.
    for (int i = 0; i < 1000 && (chosen.get() == null || !inHome(1, "bletybulb0000000001")); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(5);
    }
    // The expected device id is the uuid prefixed with "ble".
    assertEquals("bletybulb0000000001", chosen.get());
    assertTrue(inHome(1, "bletybulb0000000001"));
  }

  /**
   * Returns false while the SDK holds no device list for the home, and true once any device in it
   * has the given id.
   */
  private static boolean inHome(long homeId, String devId) {
    List<DeviceBean> devices = TuyaHomeSdk.getDataInstance().getHomeDeviceList(homeId);
    return devices != null && devices.stream().anyMatch(d -> devId.equals(d.getDevId()));
  }

  @Test
  public void resetGuideHasOnePagePerStepShowingItsText() {
    List<LinkModeStepBean> steps = new ArrayList<>();
    // Each step sets only its description; the second step is the last page.
    for (String text : new String[] {"Power the lamp on", "Switch it off and on three times"}) {
      LinkModeStepBean step = new LinkModeStepBean();
      step.setDesc(text);
      steps.add(step);
    }
    // The adapter is given the activity's support fragment manager, so its pages are added to this
    // activity.
    ResetFragmentAdapter adapter = new ResetFragmentAdapter(activity.getSupportFragmentManager(), steps, "", 1);
    ViewPager pager = new ViewPager(activity);
    // Fragment pager adapters add their pages into the container with the pager's id, so the pager
    // needs an id and must sit in the content view.
    pager.setId(View.generateViewId());
    activity.setContentView(pager);
    pager.setAdapter(adapter);
    pager.setCurrentItem(1);
    // Idling runs the pending fragment transaction. Until then the page fragments have no views.
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(2, adapter.getCount());
    // The page's root view is the TextView showing that step's description.
    assertEquals("Switch it off and on three times", ((TextView) adapter.getItem(1).getView()).getText().toString());
    // Page 1 of two gets isLast set and isFirst unset in its arguments.
    assertTrue(adapter.getItem(1).requireArguments().getBoolean("isLast"));
    assertFalse(adapter.getItem(1).requireArguments().getBoolean("isFirst"));
  }

  @Test
  public void contentChoiceFlipsTheTappedRowOnly() {
    // The row states start as false, true. getCheckItems is expected to reflect each tap.
    List<Boolean> checks = new ArrayList<>(Arrays.asList(false, true));
    ContentChoiceViewAdapter adapter = new ContentChoiceViewAdapter(Arrays.asList("Living room", "Kitchen"), checks, activity);
    RecyclerView list = new RecyclerView(activity);
    list.setLayoutManager(new LinearLayoutManager(activity));
    list.setAdapter(adapter);
    layOut(list);

    // The click goes to the rlContainer view inside the row rather than to the itemView.
    list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlContainer).performClick();
    // Laying out again rebinds the row, so its text color shows the new checked state.
    layOut(list);
    assertEquals(Arrays.asList(true, true), adapter.getCheckItems());
    TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv);
    assertEquals(activity.getColor(R.color.uispecs_text_color_title), first.getCurrentTextColor());
    list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rlContainer).performClick();
    // Tapping row 1 turns it from true to false and leaves row 0 true, so only the tapped row
    // flips.
    assertEquals(Arrays.asList(true, false), adapter.getCheckItems());
  }

  @Test
  public void wifiFiltersDropTheNetworksADeviceCannotJoin() {
    // The scan holds HomeWifi on 2.4 GHz (2437) and on 5 GHz (5180), a Fast5G network heard only
    // on 5 GHz, an enterprise (EAP) Office network, and an open network with an empty SSID.
    List<ScanResult> scan = Arrays.asList(
        network("HomeWifi", "[WPA2-PSK-CCMP][ESS]", 2437, -50),
        network("HomeWifi", "[WPA2-PSK-CCMP][ESS]", 5180, -50),
        network("Fast5G", "[WPA2-PSK-CCMP][ESS]", 5200, -50),
        network("Office", "[WPA2-EAP-CCMP][ESS]", 2412, -50),
        network("", "[ESS]", 2462, -40));
    // Each WifiScanResult gets the whole scan, so it can see other entries with the same SSID.
    List<WifiScanResult> results = scan.stream().map(r -> new WifiScanResult(r, scan)).collect(Collectors.toList());
    // The combined predicate returns true for networks to drop. The expected list keeps
    // HomeWifi/5G, which also has a 2.4 GHz entry, and keeps Office, while Fast5G and the empty
    // SSID are dropped.
    Function1<WifiScanResult, Boolean> drop = WifiFilter.INSTANCE.combineFilter(
        WifiFilter.INSTANCE.getFiveGFilter(), WifiFilter.INSTANCE.getNotSuitableSSIDFilter());
    List<String> kept = results.stream().filter(r -> !drop.invoke(r)).map(r -> r.getSsid() + "/" + r.freq()).collect(Collectors.toList());
    assertEquals(Arrays.asList("HomeWifi/2.4G", "HomeWifi/5G", "Office/2.4G"), kept);
    // The 5G-and-EAP filter flags the enterprise Office network.
    assertTrue(WifiFilter.INSTANCE.getFiveGAndEapFilter().invoke(results.get(3)));

    WifiConfiguration refused = new WifiConfiguration();
    // WifiConfiguration keeps an SSID wrapped in double quotes. A saved DISABLED entry for Office
    // is expected to make the password filter flag Office but not HomeWifi.
    refused.SSID = "\"Office\"";
    refused.status = WifiConfiguration.Status.DISABLED;
    ((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).addNetwork(refused);
    assertTrue(WifiFilter.INSTANCE.getPasswordNotRightFilter().invoke(results.get(3)));
    assertFalse(WifiFilter.INSTANCE.getPasswordNotRightFilter().invoke(results.get(0)));
  }

  /**
   * Records what the presenter shows and gives back ssid and pwd, which the tests also set
   * directly. The location permission is always reported as granted.
   */
  private static class ChooseView implements IWifiChooseView {
    String ssid = "";
    String pwd = "";

    @Override
    public String getSSID() {
      return ssid;
    }

    @Override
    public String getPwd() {
      return pwd;
    }

    @Override
    public void showSSID(String ssid) {
      this.ssid = ssid;
    }

    @Override
    public void setWifiPass(String pwd) {
      this.pwd = pwd;
    }

    @Override
    public void showNoWifi() {
    }

    @Override
    public void useOtherWifi() {
    }

    @Override
    public boolean getLocationPermission() {
      return true;
    }
  }

  /**
   * Puts the shadowed WifiManager on the given SSID and frequency, and gives the active network
   * Wi-Fi transport. The internet capability is added only when internet is true, and the Lamp-AP
   * case passes false.
   */
  private void onWifi(String ssid, int frequency, boolean internet) {
    WifiInfo info = ShadowWifiInfo.newInstance();
    shadowOf(info).setSSID(ssid);
    shadowOf(info).setFrequency(frequency);
    shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
    shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    if (internet) {
      shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
    // The capabilities are attached to whatever network getActiveNetwork() returns at this moment.
    shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
  }

  /**
   * Clicks the positive button of the most recent AlertDialog, then idles so the work the click
   * posts runs before the next assert.
   */
  private static void confirmLatestDialog() {
    ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void addDevicePageFillsInThePhonesWifiAndItsSavedPassword() {
    // The saved password is stored under the key prefix followed by the SSID. The page is expected
    // to find it for the connected HomeWifi.
    HomePreferences.putString("TY_WIFI_PASSWDHomeWifi", "secret12");
    onWifi("HomeWifi", 2437, true);
    // onWifi runs first so the page sees the connection during setup.
    ActivatorActivity page = Robolectric.buildActivity(ActivatorActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("HomeWifi", ((EditText) page.findViewById(com.tuya.smart.activator.activation.ui.R.id.etWifiName)).getText().toString());
    assertEquals("secret12", ((EditText) page.findViewById(com.tuya.smart.activator.activation.ui.R.id.etWifiPassword)).getText().toString());
  }

  @Test
  public void wifiChooserAsksFirstAboutAnEmptyPasswordA5GWifiOrADeviceHotspot() {
    // Every confirmed checkAndConnect shows up as mode:ssid:pwd. An empty password leaves nothing
    // after the last colon.
    ConfigModeNavigator.setListener((mode, extras) -> chosen.set(mode + ":" + extras.getString("extra_key_ssid") + ":" + extras.getString("extra_key_pwd")));
    ChooseView view = new ChooseView();
    WifiChooseFragmentPresenter presenter = new WifiChooseFragmentPresenter(activity, view, null, false) {
    };

    onWifi("Open", 2437, true);
    view.ssid = "Open";
    // An empty password opens a dialog first: nothing is navigated until it is confirmed.
    presenter.checkAndConnect(2, "Open", "");
    assertEquals(null, chosen.get());
    confirmLatestDialog();
    assertEquals("2:Open:", chosen.get());

    onWifi("Fast5G", 5200, true);
    view.ssid = "Fast5G";
    view.pwd = "secret12";
    // A 5200 MHz connection also asks first, so chosen still holds the previous value until the
    // dialog is confirmed.
    presenter.checkAndConnect(3, "Fast5G", "secret12");
    assertEquals("2:Open:", chosen.get());
    confirmLatestDialog();
    assertEquals("3:Fast5G:secret12", chosen.get());

    // Without the internet capability, the dialog's message names the current SSID. It is left
    // unconfirmed.
    onWifi("Lamp-AP", 2437, false);
    presenter.checkAndConnect(4, "Lamp-AP", "secret12");
    assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Lamp-AP"));
  }
}
