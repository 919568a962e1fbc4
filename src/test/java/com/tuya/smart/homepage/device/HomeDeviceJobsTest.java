package com.tuya.smart.homepage.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tuya.smart.HomeActivity;
import com.tuya.smart.R;
import com.tuya.smart.common.light.HomePreferences;
import com.tuya.smart.common.light.UrlRouter;
import com.tuya.smart.commonbiz.family.FamilyServiceImpl;
import com.tuya.smart.homepage.view.light.fragment.FamilyLightDeviceListFragment;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.common.light.HomeDevListRepoImpl;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.stubs.CloudStandIn;
import com.tuya.smart.stubs.panel.PanelStandInActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeDeviceJobsTest {
  private HomeActivity activity;

  private CloudStandIn cloud;

  @Before
  public void startTheCloud() throws Exception {
    cloud = CloudStandIn.start();
    HomeDevListRepoImpl.instance = null;
  }

  private void openTheApp(long homeId, String aDeviceOfTheHome) throws Exception {
    HomePreferences.putString(FamilyServiceImpl.KEY_CURRENT_HOME_ID, String.valueOf(homeId));
    TuyaHomeSdk.getUserInstance().saveUser(cloud.user().toJavaObject(User.class));
    activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
    await(() -> findText(activity.findViewById(android.R.id.content), aDeviceOfTheHome) != null);
  }

  private void tapAdd() throws Exception {
    FamilyLightDeviceListFragment home = null;
    for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
      if (fragment instanceof FamilyLightDeviceListFragment) {
        home = (FamilyLightDeviceListFragment) fragment;
      }
    }
    home.mIvAdd.performClick();
    await(() -> ShadowDialog.getLatestDialog() != null || shadowOf(activity).peekNextStartedActivity() != null);
  }

  private static String latestDialogMessage() {
    return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
  }

  private static void await(BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      Thread.sleep(10);
    }
    assertTrue("timed out", done.getAsBoolean());
  }

  private static View findText(View view, String text) {
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
      return view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = findText(((ViewGroup) view).getChildAt(i), text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  private static Activity openedPanel(Activity from) {
    Intent started = shadowOf(from).getNextStartedActivity();
    assertEquals(PanelStandInActivity.class.getName(), started.getComponent().getClassName());
    return Robolectric.buildActivity(PanelStandInActivity.class, started).setup().get();
  }

  @Test
  public void tappingADeviceOrAGroupOpensItsPanelWithItsDps() throws Exception {
    openTheApp(1, "Desk Lamp");
    findText(activity.findViewById(android.R.id.content), "Desk Lamp").performClick();
    Activity panel = openedPanel(activity);
    View content = panel.findViewById(android.R.id.content);
    assertTrue(findText(content, "Device lamp1: Desk Lamp") != null);
    assertTrue(findText(content, "dp 22 = 800") != null);

    findText(activity.findViewById(android.R.id.content), "Living Lights").performClick();
    panel = openedPanel(activity);
    assertTrue(findText(panel.findViewById(android.R.id.content), "Group 501: Living Lights") != null);
    assertTrue(findText(panel.findViewById(android.R.id.content), "Member strip1: TV Strip") != null);
  }

  @Test
  public void addDeviceOpensTheAddRouteBelowTheHomesLimitAndTellsOfTheLimitAtIt() throws Exception {
    UrlRouter.addRoute("device_add", Activity.class);
    openTheApp(1, "Desk Lamp");
    tapAdd();
    Intent add = shadowOf(activity).getNextStartedActivity();
    assertEquals(Activity.class.getName(), add.getComponent().getClassName());
    assertEquals(1L, add.getLongExtra("homeId", 0));

    cloud.setHomeLimit(TuyaHomeSdk.getDataInstance().getHomeDeviceList(1).size());
    tapAdd();
    assertEquals(activity.getString(R.string.ty_home_device_over_limit), latestDialogMessage());
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void aMemberWhoIsNoAdminIsToldToAskTheAdminToAddDevices() throws Exception {
    openTheApp(2, "Kettle Plug");
    tapAdd();
    assertEquals(activity.getString(R.string.ty_contact_manager), latestDialogMessage());
  }
}
