/*
 * Robolectric tests that run the search model against the cloud started by CloudStandIn and read
 * what it reports through a handler. Setup saves that cloud's user, makes home 1 current and
 * stores every handler message in a map keyed by its what, so each test waits until its key
 * appears. The LAN test sends one gateway datagram to a free loopback port. The lightning test
 * waits for the MQTT channel before searching. The EZ test lets a device join and then fetches it
 * by id.
 */
package com.tuya.smart.activator.auto.ui.searchv2;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import com.tuya.smart.activator.core.api.bean.SearchDeviceInfoBean;
import com.tuya.smart.activator.ui.kit.bean.DeviceScanConfigBean;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mqtt.TuyaMqttChannel;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.common.light.ServiceManager;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.family.FamilyServiceImpl;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.stubs.CloudStandIn;
import com.tuya.smart.stubs.PairingApis;
import com.tuya.smart.tools.MainLooper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search screen's model: what the searches find, and activation by mode, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SearchConfigModelTest {
  private CloudStandIn cloud;
  /**
   * Keyed by Message.what, so a later message with the same what replaces the earlier payload.
   */
  private final Map<Integer, Object> results = new HashMap<>();
  private SearchConfigModel model;

  @Before
  public void logInAtHome() throws Exception {
    cloud = CloudStandIn.start();
    TuyaHomeSdk.getUserInstance().saveUser(cloud.user().toJavaObject(User.class));
    ((FamilyServiceImpl) ServiceManager.getInstance().getService(AbsFamilyService.class.getName())).setCurrentHome(1, "");
    model = new SearchConfigModel(RuntimeEnvironment.getApplication(), new SafeHandler((Message msg) -> {
      // Only the Result's payload is kept, not the Result itself.
      results.put(msg.what, ((Result) msg.obj).getObj());
      return true;
    }), null);
    model.clearToken();
  }

  private static void await(BooleanSupplier done) throws InterruptedException {
    MainLooper.await(done, 50);
  }

  private static void gatewayBroadcasts(int port, String gwId) throws Exception {
    byte[] data = ("{\"gwId\":\"" + gwId + "\",\"ip\":\"127.0.0.1\"}").getBytes(StandardCharsets.UTF_8);
    try (DatagramSocket socket = new DatagramSocket()) {
      socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
    }
  }

  @Test
  public void lanSearchFindsAGatewayWaitingForPairing() throws Exception {
    int port;
    // A socket made with no port is bound to a free one; closing it leaves that port unbound for
    // the search to use.
    try (DatagramSocket free = new DatagramSocket()) {
      port = free.getLocalPort();
    }
    // Set before startLocalNetworkSearch is called, so the port is already in place when the
    // search starts.
    System.setProperty("tuya.lan.port", String.valueOf(port));
    model.startLocalNetworkSearch();
    // Gives the search time to bind before the datagram is sent; UDP drops a datagram sent to a
    // port nobody is bound to.
    Thread.sleep(200);
    gatewayBroadcasts(port, "gw9");
    // Waits for the message with what 80; its payload's hgwBean carries the gateway id from the
    // datagram.
    await(() -> results.containsKey(80));
    assertEquals("gw9", ((SearchDeviceInfoBean) results.get(80)).hgwBean.gwId);
    model.stopScans();
  }

  @Test
  public void lightningSearchReportsWhatTheGatewayFindsWithItsProduct() throws Exception {
    AtomicBoolean connected = new AtomicBoolean();
    // The listener only flips a flag, so the test can wait until the retain channel has delivered
    // something.
    TuyaMqttChannel.getInstance().registerMqttRetainChannelListener(bean -> connected.set(true));
    cloud.setOnline("lamp1", true);
    // Waiting here makes the MQTT traffic flow before the lightning search starts.
    await(connected::get);
    model.startLightningSearch(Collections.singletonList("gw-hall"));
    await(() -> results.containsKey(112));

    SearchDeviceInfoBean found = (SearchDeviceInfoBean) results.get(112);
    assertEquals("light001", found.lightningSearchBean.getUuid());
    // The server id must be the gateway id passed to startLightningSearch.
    assertEquals("gw-hall", found.lightningSearchBean.getServerId());
    assertEquals("Desk Lamp", found.name);
    model.stopScans();
  }

  @Test
  public void ezDeviceFoundWithTheTokenIsReportedAndInTheHome() throws Exception {
    model.startEzConfig("HomeWifi", "secret12");
    // deviceJoins is called again on each check until it returns true.
    await(() -> PairingApis.deviceJoins(cloud, "plugez01"));
    await(() -> results.containsKey(16));

    DeviceScanConfigBean found = (DeviceScanConfigBean) results.get(16);
    assertEquals(1, found.getDeviceType());
    assertEquals("ezplug1", found.getDeviceBean().getDevId());

    // Asks for the id the EZ result carried; the device comes back under what 4368 with its name
    // from the home.
    model.fetchDevice("ezplug1");
    await(() -> results.containsKey(4368));
    assertEquals("Hall Plug", ((DeviceBean) results.get(4368)).getName());
  }
}
