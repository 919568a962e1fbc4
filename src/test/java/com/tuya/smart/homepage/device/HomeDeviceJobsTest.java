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

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.HomeActivity;
import com.tuya.smart.R;
import com.tuya.smart.common.light.HomePreferences;
import com.tuya.smart.common.light.UrlRouter;
import com.tuya.smart.commonbiz.family.FamilyServiceImpl;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.light.fragment.FamilyLightDeviceListFragment;
import com.tuya.smart.homepage.view.light.mvp.DeviceAdjustActivity;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.common.light.HomeDevListRepoImpl;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.stubs.CloudStandIn;
import com.tuya.smart.stubs.panel.PanelStandInActivity;
import com.tuya.smart.tools.MainLooper;
import com.tuya.smart.uispecs.component.tab.PagerTab;

import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeDeviceJobsTest {
  /**
   * Set by openTheApp, so every helper that reads it assumes openTheApp ran first.
   */
  private HomeActivity activity;

  private CloudStandIn cloud;

  @Before
  public void startTheCloud() throws Exception {
    cloud = CloudStandIn.start();
    HomeDevListRepoImpl.instance = null;
  }

  private void openTheApp(long homeId, String aDeviceOfTheHome) throws Exception {
    // The current home id is read from preferences, so it is written before the activity is built.
    HomePreferences.putString(FamilyServiceImpl.KEY_CURRENT_HOME_ID, String.valueOf(homeId));
    TuyaHomeSdk.getUserInstance().saveUser(cloud.user().toJavaObject(User.class));
    activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
    // Loading is asynchronous; a device name on screen shows the list is bound before the test
    // taps anything.
    await(() -> findText(activity.findViewById(android.R.id.content), aDeviceOfTheHome) != null);
  }

  /**
   * Scans only the activity's top-level fragments and returns null when none of them is the light
   * device list.
   */
  private FamilyLightDeviceListFragment homeFragment() {
    for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
      if (fragment instanceof FamilyLightDeviceListFragment) {
        return (FamilyLightDeviceListFragment) fragment;
      }
    }
    return null;
  }

  private void tapAdd() throws Exception {
    homeFragment().mIvAdd.performClick();
    // The add button either shows a dialog, when the home is at its limit or the user may not add,
    // or starts an activity. The wait ends on whichever comes first.
    await(() -> ShadowDialog.getLatestDialog() != null || shadowOf(activity).peekNextStartedActivity() != null);
  }

  private static String latestDialogMessage() {
    return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
  }

  private static void await(BooleanSupplier done) throws InterruptedException {
    MainLooper.await(done, 20);
  }

  /**
   * Depth-first search that checks a view before its children and returns the first TextView whose
   * text equals text exactly, or null.
   */
  private static View findText(View view, String text) {
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
      return view;
    }
    // The loop condition re-tests instanceof, so a leaf view ends the loop without being cast.
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = findText(((ViewGroup) view).getChildAt(i), text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  private static Activity openedPanel(Activity from) {
    // getNextStartedActivity consumes the intent, so each call returns the next activity the home
    // page started.
    Intent started = shadowOf(from).getNextStartedActivity();
    assertEquals(PanelStandInActivity.class.getName(), started.getComponent().getClassName());
    // The panel is built from the started intent, so it gets the extras the home page sent, and it
    // shows them as text for the assertions.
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

    // After the device, a group is tapped; its panel lists its group id and each member.
    findText(activity.findViewById(android.R.id.content), "Living Lights").performClick();
    panel = openedPanel(activity);
    assertTrue(findText(panel.findViewById(android.R.id.content), "Group 501: Living Lights") != null);
    assertTrue(findText(panel.findViewById(android.R.id.content), "Member strip1: TV Strip") != null);
  }

  @Test
  public void addDeviceOpensTheAddRouteBelowTheHomesLimitAndTellsOfTheLimitAtIt() throws Exception {
    // The route is registered before the tap so the add action has an activity to start.
    UrlRouter.addRoute("device_add", Activity.class);
    openTheApp(1, "Desk Lamp");
    tapAdd();
    Intent add = shadowOf(activity).getNextStartedActivity();
    assertEquals(Activity.class.getName(), add.getComponent().getClassName());
    // The extra defaults to 0, so a missing homeId fails the check.
    assertEquals(1L, add.getLongExtra("homeId", 0));

    // The limit is set to the home's current device count, which puts the home exactly at its
    // limit, so the next tap must refuse.
    cloud.setHomeLimit(TuyaHomeSdk.getDataInstance().getHomeDeviceList(1).size());
    tapAdd();
    assertEquals(activity.getString(R.string.ty_home_device_over_limit), latestDialogMessage());
    // Null shows that the second tap started no add screen, only the dialog.
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void aMemberWhoIsNoAdminIsToldToAskTheAdminToAddDevices() throws Exception {
    openTheApp(2, "Kettle Plug");
    tapAdd();
    assertEquals(activity.getString(R.string.ty_contact_manager), latestDialogMessage());
  }

  @Test
  public void theManagementListShowsTheChosenRoomSelectsATappedCardAndTakesTheDraggedOrder() throws Exception {
    openTheApp(1, "Desk Lamp");
    ((PagerTab) activity.findViewById(R.id.pager_sliding_tab)).getTabAt(1).select();
    // The second tab is selected first, so the management screen opens for that room; each of its
    // 8 items must list room 12.
    homeFragment().mRightIconFirst.performClick();
    Intent manage = shadowOf(activity).getNextStartedActivity();
    DeviceAdjustActivity adjust = Robolectric.buildActivity(DeviceAdjustActivity.class, manage).setup().get();
    List<HomeItemUIBean> items = adjust.adapter.getItemEntities();
    assertEquals(8, items.size());
    for (HomeItemUIBean item : items) {
      // The item title is the assertion message, so a failure names the item that lies outside the
      // room.
      assertTrue(item.getTitle(), item.getRoomBelongList().contains(12L));
    }
    String first = items.get(0).getTitle();
    String second = items.get(1).getTitle();

    View secondCard = findText(adjust.getWindow().getDecorView(), second);
    // Climbs from the title text to the list's direct child, the card that receives the tap.
    while (!(secondCard.getParent() instanceof RecyclerView)) {
      secondCard = (View) secondCard.getParent();
    }
    secondCard.performClick();
    // Idling runs the work the click posted, including rebinding, before the tag is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Boolean.TRUE, items.get(1).getTag());
    // the tapped view, rebound since, has no position: its tap is skipped
    secondCard.performClick();
    assertEquals(Boolean.TRUE, items.get(1).getTag());

    // Moving position 0 to 2 shifts the rest up in the same list: A, B, C becomes B, C, A. So
    // second is now first and first is third.
    adjust.adapter.onItemMoved(0, 2);
    assertEquals(second, items.get(0).getTitle());
    assertEquals(first, items.get(2).getTitle());
  }

  @Test
  public void aSwitchTapIsSentToTheDeviceAndItsReportedStateShows() throws Exception {
    openTheApp(1, "Desk Lamp");
    View row = (View) findText(activity.findViewById(android.R.id.content), "Desk Lamp").getParent();
    // The switch is taken as the second child of the row that holds the name text.
    SwitchCompat lampSwitch = (SwitchCompat) ((ViewGroup) row).getChildAt(1);
    assertTrue(lampSwitch.isChecked());

    lampSwitch.performClick();
    // Each poll finds the text again, because the row may be bound to a new view once the reported
    // state arrives.
    await(() -> {
      View shown = findText(activity.findViewById(android.R.id.content), "Desk Lamp");
      return shown != null && !((SwitchCompat) ((ViewGroup) shown.getParent()).getChildAt(1)).isChecked();
    });
    // The device's dp 20 in the SDK's cache is false, which shows the new state was stored and not
    // only drawn.
    assertEquals(Boolean.FALSE, TuyaHomeSdk.getDataInstance().getDeviceBean("lamp1").getDps().get("20"));
  }

  @Test
  public void theGatewayElectionEntranceShowsOnlyInAHomeWithAnOnlineDeviceThatMayBeElected() throws Exception {
    openTheApp(2, "Kettle Plug");
    // The entrance appears only after home 2's devices load, so the test waits for it.
    await(() -> homeFragment().mElectionGatewayEntrance.getVisibility() == View.VISIBLE);
    UrlRouter.addRoute("galaxy_link_management", Activity.class);
    homeFragment().mElectionGatewayEntrance.performClick();
    assertEquals(Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

    startTheCloud();
    openTheApp(1, "Desk Lamp");
    assertEquals(View.GONE, homeFragment().mElectionGatewayEntrance.getVisibility());
  }
}
