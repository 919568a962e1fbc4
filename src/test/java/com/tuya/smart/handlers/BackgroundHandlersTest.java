/*
 * Checks the background handlers on home 2 through what they produce: a scheduled job, spoken
 * text, monitor callbacks and MQTT messages sent to the gateway. openHome2 connects its own MQTT
 * client to the broker named by the tuya.mqtt.url system property and records every message on
 * device/hub1/in. It then logs in, makes home 2 current and waits for its detail. Tests push cloud
 * messages by publishing to device and home topics, then poll with await; messages and count
 * filter what the gateway received by type. close clears the retained alarm and disconnects.
 */
package com.tuya.smart.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.core.PluginManager;
import com.tuya.sdk.device.presenter.TuyaBleDeviceMonitorManager;
import com.tuya.sdk.sigmesh.group.TuyaMeshGroupMonitorManager;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.bledisconnection.impl.BleDisConJobScheduleService;
import com.tuya.smart.common.light.HomeDetailCallbackBase;
import com.tuya.smart.common.light.ServiceManager;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.pods.tts.PodsServiceExecutor;
import com.tuya.smart.sdk.api.IGroupListener;
import com.tuya.smart.stubs.CloudStandIn;
import com.tuya.smart.tools.DevListenerAdapter;
import com.tuya.smart.tools.MainLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The handlers the app starts (SmartApplication.registerHandlers), on home 2 of the stand-in: the
 * gateway hub1 with its BLE thermometer tag1 ("wsdcg") and the earphones pods1 ("ej").
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundHandlersTest {
  /**
   * Filled on the MQTT client's callback thread and read on the test thread, so every access locks
   * on the list.
   */
  private final List<JSONObject> received = new ArrayList<>();
  private MqttClient mqtt;

  @Before
  public void openHome2() throws Exception {
    // English is registered as available before the handlers create a speech engine.
    ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
    CloudStandIn cloud = CloudStandIn.start();
    // A generated client id keeps this client apart from others on the broker; MemoryPersistence
    // keeps its state in memory.
    mqtt = new MqttClient(System.getProperty("tuya.mqtt.url"), MqttClient.generateClientId(), new MemoryPersistence());
    mqtt.connect();
    mqtt.subscribe("device/hub1/in", (topic, message) -> {
      synchronized (received) {
        // Only the message's "data" object is kept; messages() then looks inside it for code and a
        // nested data object.
        received.add(JSON.parseObject(new String(message.getPayload())).getJSONObject("data"));
      }
    });
    TuyaHomeSdk.getUserInstance().saveUser(cloud.user().toJavaObject(User.class));
    AbsFamilyService family = ServiceManager.getInstance().getService(AbsFamilyService.class.getName());
    family.setCurrentHome(2, "Lake House");
    List<HomeBean> home = new ArrayList<>();
    // The detail is requested with true and errors are ignored; setup goes on only once a home
    // bean has arrived.
    family.requestHomeDetail(new HomeDetailCallbackBase() {
      @Override
      public void onSuccess(HomeBean bean, boolean isCache) {
        home.add(bean);
      }

      @Override
      public void onError(String code, String msg) {
      }
    }, true);
    await(() -> !home.isEmpty());
  }

  @After
  public void close() throws Exception {
    // A zero-length retained publish makes the broker drop the retained alarm, so a later test
    // does not receive it when it subscribes.
    mqtt.publish("device/pods1/out", new byte[0], 1, true);
    mqtt.disconnect();
  }

  @Test
  public void goingToTheBackgroundSchedulesTheBleDisconnectAndComingBackCancelsIt() {
    JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
    ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
    // Pausing and stopping the only activity puts the app in the background, which schedules the
    // disconnect job for tag1 with a minimum latency of 30000 ms, that is 30 seconds.
    screen.pause().stop();
    JobInfo job = jobs.getPendingJob(BleDisConJobScheduleService.JOB_ID);
    assertNotNull(job);
    assertEquals(Arrays.asList("tag1"), Arrays.asList(job.getExtras().getStringArray(BleDisConJobScheduleService.KEY_DEV_IDS)));
    assertEquals(30000, job.getMinLatencyMillis());
    // Starting the activity again brings the app to the foreground and removes the pending job.
    screen.start();
    assertNull(jobs.getPendingJob(BleDisConJobScheduleService.JOB_ID));
  }

  @Test
  public void theGatewayGetsTheConnectTaskOfItsBleDeviceAndAHeartbeatEveryMinute() throws Exception {
    await(() -> count("CONNECT") == 1);
    // The CONNECT task carries a single node id in its nodeId array.
    assertEquals(Arrays.asList("a4c138000202"), messages("CONNECT").get(0).getJSONArray("nodeId").toJavaList(String.class));
    // idleFor advances the looper's clock: one second brings the first heartbeat, and sixty more
    // bring the second.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    await(() -> count("HEARTBEAT") == 1);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
    await(() -> count("HEARTBEAT") == 2);
  }

  @Test
  public void anAlarmOfTheEarphonesIsSpokenWhileTheirSwitchIsOnAndNotOnceItIsOff() throws Exception {
    // The headset profile is marked connected, the state the alarm is spoken in.
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
    // the engine the executor made for the earphones' home binds
    shadowOf(PodsServiceExecutor.INSTANCE.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    alarm();
    await(() -> "Smoke in the kitchen".equals(shadowOf(PodsServiceExecutor.INSTANCE.tts).getLastSpokenText()));

    // Clearing the last spoken text lets the null check below see only what the second alarm
    // produced.
    shadowOf(PodsServiceExecutor.INSTANCE.tts).clearLastSpokenText();
    // their switch turned off on the earphones themselves (reached over BLE alone)
    TuyaHomeSdk.getDataInstance().getDeviceBean("pods1").getDps().put("1", "off");
    alarm();
    // The alarm comes in over MQTT on another thread, so the looper is pumped for two real seconds
    // before checking that nothing was spoken.
    idle(Duration.ofSeconds(2));
    assertNull(shadowOf(PodsServiceExecutor.INSTANCE.tts).getLastSpokenText());
  }

  @Test
  public void anEngineWithTheLanguageAndCountryOfTheUserSpeaksTheAlarm() throws Exception {
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
    // the engine has the user's language with its country alone, so it answers LANG_COUNTRY_AVAILABLE
    ShadowTextToSpeech.reset();
    // Only the default locale is registered after the reset, so English alone is no longer
    // available unless it is the default.
    ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
    shadowOf(PodsServiceExecutor.INSTANCE.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    alarm();
    await(() -> "Smoke in the kitchen".equals(shadowOf(PodsServiceExecutor.INSTANCE.tts).getLastSpokenText()));
  }

  @Test
  public void aDpUpdateAndTheRemovalOfABleDeviceReachTheListenerOfItsMonitor() throws Exception {
    List<String> heard = new ArrayList<>();
    // The monitor watches tag1; onDestroy at the end releases it.
    TuyaBleDeviceMonitorManager monitor = new TuyaBleDeviceMonitorManager("tag1");
    monitor.registerDevListener(new DevListenerAdapter() {
      @Override
      public void onDpUpdate(String devId, String dps) {
        heard.add(devId + " " + dps);
      }

      @Override
      public void onRemoved(String devId) {
        heard.add(devId + " removed");
      }
    });
    // A dp published through the device instance comes back to the monitor as the same JSON
    // string.
    TuyaHomeSdk.newDeviceInstance("tag1").publishDps("{\"2\":55}", null);
    await(() -> heard.contains("tag1 {\"2\":55}"));
    // The removal goes through the device plugin's WiFi instance for tag1, with no callback.
    PluginManager.service(ITuyaDevicePlugin.class).newWiFiDeviceInstance("tag1").removeDevice(null);
    await(() -> heard.contains("tag1 removed"));
    monitor.onDestroy();
  }

  @Test
  public void theRemovalNoticeOfAMeshGroupReachesTheListenerOfItsMonitor() throws Exception {
    List<Long> removed = new ArrayList<>();
    // Only onGroupRemoved records anything; the other callbacks are ignored.
    TuyaMeshGroupMonitorManager monitor = new TuyaMeshGroupMonitorManager(601, new IGroupListener() {
      @Override
      public void onDpUpdate(long groupId, String dps) {
      }

      @Override
      public void onGroupInfoUpdate(long groupId) {
      }

      @Override
      public void onDpCodeUpdate(long groupId, Map<String, Object> dpCodes) {
      }

      @Override
      public void onGroupRemoved(long groupId) {
        removed.add(groupId);
      }
    });
    // A home message for group 601 that the monitor must turn into onGroupRemoved(601).
    mqtt.publish("home/2/out", "{\"protocol\":1002,\"data\":{\"groupId\":601,\"actionType\":0}}".getBytes(), 1, false);
    await(() -> removed.contains(601L));
    monitor.onDestroy();
  }

  /** The cloud's alarm of rule-smoke for pods1 (MQTT protocol 56), kept by the broker until the test ends. */
  private void alarm() throws Exception {
    // Published retained, so the handler gets the alarm even if it subscribes after this call; t
    // is the send time.
    mqtt.publish("device/pods1/out", ("{\"protocol\":56,\"t\":" + System.currentTimeMillis()
        + ",\"data\":{\"data\":{\"ruleId\":\"rule-smoke\"}}}").getBytes(), 1, true);
  }

  /**
   * Keeps the inner data of messages with code 100 and the given type; for example
   * {code:100,data:{type:"HEARTBEAT"}} counts toward HEARTBEAT.
   */
  private List<JSONObject> messages(String type) {
    List<JSONObject> list = new ArrayList<>();
    synchronized (received) {
      for (JSONObject message : received) {
        if (message.getIntValue("code") == 100 && type.equals(message.getJSONObject("data").getString("type"))) {
          list.add(message.getJSONObject("data"));
        }
      }
    }
    return list;
  }

  private int count(String type) {
    return messages(type).size();
  }

  /**
   * Unlike idleFor, which moves a simulated clock, this runs in real time, draining the main
   * looper every 10 ms so messages from other threads are handled.
   */
  private static void idle(Duration time) throws InterruptedException {
    for (long end = System.nanoTime() + time.toNanos(); System.nanoTime() < end; ) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
  }

  private static void await(BooleanSupplier done) throws InterruptedException {
    MainLooper.await(done, 0);
  }
}
