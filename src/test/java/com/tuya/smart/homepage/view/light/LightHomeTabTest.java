/*
 * Drives the home activity under Robolectric against the cloud from CloudStandIn.start() and
 * checks what the home tab shows: the current home's title, one tab per room, a renamed device
 * after refresh, the network tip, the update button, dimming of an offline device, switching
 * family and renaming a room. The @Before method starts a new cloud for every test. Most tests
 * then call openTheApp, which saves the cloud's user, builds the activity through setup and waits
 * until the device name "Desk Lamp" is drawn. findText searches the view tree so a test can wait
 * for text, or act on it, wherever it appears.
 */
package com.tuya.smart.homepage.view.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tuya.smart.HomeActivity;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.base.event.NetWorkStatusEventModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.common.light.HomeDevListRepoImpl;
import com.tuya.smart.common.light.HomePreferences;
import com.tuya.smart.common.light.ServiceManager;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.family.FamilyServiceImpl;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.light.manage_api.AbsManageService;
import com.tuya.smart.sdk.TuyaBaseSdk;
import com.tuya.smart.stubs.CloudStandIn;
import com.tuya.smart.tools.MainLooper;
import com.tuya.smart.uispecs.component.tab.PagerTab;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LightHomeTabTest {
  /**
   * Kept so a test can destroy the activity and then keep using views it grabbed earlier.
   */
  private ActivityController<HomeActivity> controller;
  private HomeActivity activity;

  private CloudStandIn cloud;

  @Before
  public void startTheCloud() throws Exception {
    cloud = CloudStandIn.start();
    // the repo keeps the family service of the app it first served; each test runs a new app
    HomeDevListRepoImpl.instance = null;
  }

  private void openTheApp() throws Exception {
    // The user is saved before the activity is built, so the activity finds a logged-in user when
    // it starts.
    TuyaHomeSdk.getUserInstance().saveUser(cloud.user().toJavaObject(User.class));
    controller = Robolectric.buildActivity(HomeActivity.class).setup();
    activity = controller.get();
    // Waiting for the device name marks that the list has loaded, and every later step in a test
    // relies on that.
    await(() -> hasText(activity.findViewById(android.R.id.content), "Desk Lamp"));
  }

  private static void await(BooleanSupplier done) throws InterruptedException {
    MainLooper.await(done, 20);
  }

  private static boolean hasText(View view, String text) {
    return findText(view, text) != null;
  }

  /**
   * Depth-first search that checks a view before its children and the children in index order, and
   * returns the first TextView whose text has exactly the same characters. It returns null when
   * nothing matches, so callers either test for null or expect a match.
   */
  private static View findText(View view, String text) {
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
      return view;
    }
    // The instanceof check sits in the loop condition, so a view that is not a group skips the
    // loop and falls through to null.
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = findText(((ViewGroup) view).getChildAt(i), text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  @Test
  public void homeTabShowsTheCurrentHomeAndAPagePerRoom() throws Exception {
    openTheApp();
    // The toolbar title holds the name of the current home.
    assertEquals("Sunny Flat", ((TextView) activity.findViewById(R.id.toolbar_left_title)).getText().toString());
    PagerTab tabs = activity.findViewById(R.id.pager_sliding_tab);
    // One tab per room of the current home, in the order the cloud lists them.
    assertEquals(2, tabs.getTabCount());
    assertEquals("Living Room", tabs.getTabAt(0).getText().toString());
    assertEquals("Bedroom", tabs.getTabAt(1).getText().toString());
  }

  @Test
  public void pullToRefreshShowsANameChangedInTheCloud() throws Exception {
    openTheApp();
    // The rename goes through the same session-bound API call the app uses, so the cloud, not the
    // screen, holds the new name.
    ApiParams rename = new ApiParams("tuya.m.device.name.update", "1.0");
    rename.setSessionRequire(true);
    rename.putPostData("devId", "lamp1");
    rename.putPostData("name", "Reading Lamp");
    // Asserting success first means a later failure can only come from the refresh path.
    assertTrue(new Business().syncRequest(rename, Boolean.class).getBizResponse().isSuccess());

    SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_layout_container);
    // SwipeRefreshLayout keeps its OnRefreshListener in the private field mListener and offers no
    // getter, so reflection reads it. setRefreshing(true) comes before onRefresh, so the spinner
    // is on as it would be after a real pull, and the wait on isRefreshing turning false then
    // proves the page switches it off.
    Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
    listener.setAccessible(true);
    swipe.setRefreshing(true);
    ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

    await(() -> hasText(activity.findViewById(android.R.id.content), "Reading Lamp"));
    await(() -> !swipe.isRefreshing());
  }

  @Test
  public void networkTipShowsOnlyWhileTheNetworkIsGone() throws Exception {
    openTheApp();
    View tip = activity.findViewById(R.id.tv_network_tip);
    assertEquals(View.GONE, tip.getVisibility());

    // The status goes out on the SDK event bus, and idle runs the queued main-looper work so the
    // tip's visibility is settled before the assert.
    TuyaBaseSdk.getEventBus().post(new NetWorkStatusEventModel(false));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.VISIBLE, tip.getVisibility());

    TuyaBaseSdk.getEventBus().post(new NetWorkStatusEventModel(true));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.GONE, tip.getVisibility());
  }

  @Test
  public void aHomeThatCantBeLoadedOffersTheUpdateButton() throws Exception {
    TuyaHomeSdk.getUserInstance().saveUser(cloud.user().toJavaObject(User.class));
    // The current home is set to id 99, which no test here sets up, so loading that home fails and
    // the update button is expected to appear.
    HomePreferences.putString(FamilyServiceImpl.KEY_CURRENT_HOME_ID, "99");
    activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
    View update = activity.findViewById(R.id.iv_update);

    await(() -> update.getVisibility() == View.VISIBLE);
  }

  @Test
  public void aDeviceGoingOfflineOverMqttIsDimmedInTheList() throws Exception {
    openTheApp();
    // Only the cloud changes state here, so the dimmed row shows that the change reached the page.
    // The row counts as dimmed once the alpha of the name's view drops below 1.
    cloud.setOnline("lamp1", false);

    await(() -> findText(activity.findViewById(android.R.id.content), "Desk Lamp").getAlpha() < 1f);
  }

  @Test
  public void aFamilyPickedInTheFamilyListBecomesTheShownAndKeptHome() throws Exception {
    openTheApp();
    // Clicking the title opens the family list dialog. The wait needs both the dialog and the
    // "Lake House" entry, because the list may fill in after the dialog shows.
    activity.findViewById(R.id.toolbar_left_title).performClick();
    await(() -> ShadowDialog.getLatestDialog() != null
        && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Lake House") != null);

    ((View) findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Lake House").getParent()).performClick();

    PagerTab tabs = activity.findViewById(R.id.pager_sliding_tab);
    // The new home's rooms replace the old tabs: two tabs, with "Kitchen" first.
    await(() -> tabs.getTabCount() == 2 && "Kitchen".contentEquals(tabs.getTabAt(0).getText()));
    assertEquals("Lake House", ((TextView) activity.findViewById(R.id.toolbar_left_title)).getText().toString());
    // The pick is also stored as home id "2" under KEY_CURRENT_HOME_ID, so it is kept beyond this
    // page.
    assertEquals("2", HomePreferences.getString(FamilyServiceImpl.KEY_CURRENT_HOME_ID));
  }

  @Test
  public void aClosedHomePageNoLongerFollowsTheCurrentFamily() throws Exception {
    openTheApp();
    TextView title = activity.findViewById(R.id.toolbar_left_title);
    // The title view is taken before destroy, so after destroy it can still be read to see whether
    // the page kept updating it.
    controller.destroy();

    ((AbsFamilyService) ServiceManager.getInstance().getService(AbsFamilyService.class.getName())).setCurrentHome(2, "Lake House");

    // The title still reads "Sunny Flat", so the destroyed page no longer reacts when the family
    // service changes the current home.
    assertEquals("Sunny Flat", title.getText().toString());
  }

  @Test
  public void aRoomRenamedThroughTheManageServiceShowsItsNewNameInItsTab() throws Exception {
    openTheApp();
    AbsManageService manageService = ServiceManager.getInstance().getService(AbsManageService.class.getName());
    // Area id 11 belongs to the first tab's room, which is why tab 0 is the one expected to read
    // "Lounge".
    manageService.renameArea(11, "Lounge");

    PagerTab tabs = activity.findViewById(R.id.pager_sliding_tab);
    await(() -> "Lounge".contentEquals(tabs.getTabAt(0).getText()));
  }
}
