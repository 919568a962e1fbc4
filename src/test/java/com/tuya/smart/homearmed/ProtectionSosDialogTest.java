/*
 * Shows ProtectionSosDialog in the user's current home and holds its SOS icons with touch events
 * built by hand, then checks which alarms the cloud received through SecurityApis.sosAlarms. Setup
 * logs in, requests the default family, waits until home 1 is current and shows the dialog. A 3100
 * ms hold sends the fire alarm and closes the dialog; a 1000 ms hold sends nothing and leaves it
 * open. A hold in home 99 makes the cloud refuse, which shows a toast and closes the dialog.
 */
package com.tuya.smart.homearmed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.common.light.ServiceLocator;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.family.FamilyServiceImpl;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.homearmed.protection.R;
import com.tuya.smart.homearmed.protection.dialog.ProtectionSosDialog;
import com.tuya.smart.stubs.CloudStandIn;
import com.tuya.smart.stubs.SecurityApis;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProtectionSosDialogTest {
  private CloudStandIn cloud;
  private AbsFamilyService family;
  private ProtectionSosDialog dialog;

  /**
   * Each of at most 300 rounds moves the looper's clock 100 ms and sleeps 20 ms for background
   * work, which bounds the wait at 30 simulated seconds and about 6 real ones. The final assert
   * fails the test if done never held.
   */
  private static void await(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(20);
    }
    assertTrue(done.getAsBoolean());
  }

  @Before
  public void openTheDialogInTheCurrentHome() throws Exception {
    cloud = CloudStandIn.start();
    TuyaHomeSdk.getUserInstance().saveUser(cloud.user().toJavaObject(User.class));
    family = (AbsFamilyService) ServiceLocator.getInstance().findService(AbsFamilyService.class.getName());
    // The result callback is ignored; the wait below watches the current home id instead.
    family.requestDefaultFamily((homeId, name) -> { }, true);
    await(() -> family.getCurrentHomeId() == 1L);
    dialog = new ProtectionSosDialog(Robolectric.buildActivity(Activity.class).setup().get());
    dialog.show();
  }

  /**
   * DOWN at time 0 and UP at holdMs, both at point (1,1); idleFor in between runs the timers the
   * hold would have fired.
   */
  private void press(int button, long holdMs) {
    View icon = dialog.findViewById(button);
    icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
    icon.dispatchTouchEvent(MotionEvent.obtain(0, holdMs, MotionEvent.ACTION_UP, 1, 1, 0));
  }

  @Test
  public void holdingUntilTheRingCompletesSendsThatAlarm() throws Exception {
    press(R.id.protection_sos_fire_iv, 3100);
    await(() -> SecurityApis.sosAlarms(cloud).size() == 1);
    JSONArray alarms = SecurityApis.sosAlarms(cloud);
    assertEquals("SOS_FIRE", alarms.getJSONObject(0).getString("alarmType"));
    assertEquals(1L, alarms.getJSONObject(0).getLongValue("homeId"));
    await(() -> !dialog.isShowing());
  }

  @Test
  public void aShortPressSendsNothing() throws Exception {
    press(R.id.protection_sos_panic_iv, 1000);
    // Four simulated seconds, a real sleep and one more idle give a late send every chance to
    // happen before checking.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    Thread.sleep(300);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(SecurityApis.sosAlarms(cloud).isEmpty());
    assertTrue(dialog.isShowing());
    // The panic ring view is no longer visible after the short press.
    assertFalse(dialog.findViewById(R.id.protection_sos_panic_cp).getVisibility() == View.VISIBLE);
  }

  @Test
  public void aRefusedAlarmIsToldAndClosesTheDialog() throws Exception {
    ((FamilyServiceImpl) family).setCurrentHome(99L, "Gone");
    press(R.id.protection_sos_panic_iv, 3100);
    await(() -> !dialog.isShowing());
    assertEquals("no home 99", ShadowToast.getTextOfLatestToast());
    assertTrue(SecurityApis.sosAlarms(cloud).isEmpty());
  }
}
