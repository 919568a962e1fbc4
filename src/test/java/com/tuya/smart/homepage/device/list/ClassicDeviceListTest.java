/*
 * Robolectric tests of the classic home page fragment, hosted in a plain activity. The page is a
 * pager of room pages, each a RecyclerView of device and group cards, driven by a room menu.
 * openTheHome stores the list style, home id and user, tears down any earlier screen and commits a
 * new fragment; awaitTheList then polls until the first page's adapter holds items. Helpers read a
 * page's titles, find items and laid-out cards by title, and pick room-menu entries through the
 * popup-menu shadow. Tests cover grid and line styles, panel opening, switch publishing,
 * admin-only management and the load timeout.
 */
package com.tuya.smart.homepage.device.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.R;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.common.light.HomeDevListRepoImpl;
import com.tuya.smart.common.light.HomePreferences;
import com.tuya.smart.common.light.ListTypeConstants;
import com.tuya.smart.common.light.UrlRouter;
import com.tuya.smart.commonbiz.family.FamilyServiceImpl;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.homepage.device.list.adapter.AbsTuyaHomeDevListAdapter;
import com.tuya.smart.homepage.device.list.adapter.DeviceListFewStyleAdapter;
import com.tuya.smart.homepage.device.list.adapter.DeviceListMultiStyleAdapter;
import com.tuya.smart.homepage.device.list.adapter.RoomAdapter;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;
import com.tuya.smart.homepage.view.classic.fragment.FamilyClassicDeviceListFragment;
import com.tuya.smart.stubs.CloudStandIn;
import com.tuya.smart.stubs.panel.PanelStandInActivity;
import com.tuya.smart.tools.MainLooper;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassicDeviceListTest {
  private CloudStandIn cloud;
  /**
   * The controller is kept so a later openTheHome can take the earlier screen down through its
   * whole lifecycle.
   */
  private ActivityController<AppCompatActivity> screen;
  private AppCompatActivity activity;
  private FamilyClassicDeviceListFragment fragment;

  @Before
  public void startTheCloud() throws Exception {
    cloud = CloudStandIn.start();
    HomeDevListRepoImpl.instance = null;
  }

  private void openTheHome(long homeId) {
    // Without a style argument the home opens in the line style.
    openTheHome(homeId, ListTypeConstants.LIST_TYPE_LINE);
  }

  private void openTheHome(long homeId, String listType) {
    // Style, home id and user are stored before the fragment exists so it starts with them; a null
    // style yields the grid adapter in the first test.
    HomePreferences.putString(ListTypeConstants.KEY_LIST_TYPE, listType);
    HomePreferences.putString(FamilyServiceImpl.KEY_CURRENT_HOME_ID, String.valueOf(homeId));
    TuyaHomeSdk.getUserInstance().saveUser(cloud.user().toJavaObject(User.class));
    // one home page at a time: the one opened before stops hearing the room menu's bus
    if (screen != null) {
      screen.pause().stop().destroy();
    }
    screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
    activity = screen.get();
    fragment = FamilyClassicDeviceListFragment.newInstance();
    // commitNow attaches the fragment synchronously, so mDeviceListManager can be read right after
    // this returns.
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
  }

  private RoomAdapter rooms() {
    return fragment.mDeviceListManager.getRoomAdapter();
  }

  private RecyclerView page(int position) {
    // Page views come from the room adapter by position and may be null until that page is bound.
    return (RecyclerView) rooms().getItemViewByPosition(position);
  }

  private List<String> titles(int position) {
    List<String> titles = new ArrayList<>();
    // The casts assume the page uses a device-list adapter and that every item is a
    // HomeItemUIBean.
    for (IHomeUIItem item : ((AbsTuyaHomeDevListAdapter) page(position).getAdapter()).getItems()) {
      titles.add(((HomeItemUIBean) item).getTitle());
    }
    return titles;
  }

  private HomeItemUIBean item(String title) {
    // Searches only page 0 and returns null when no item has the title, so polling callers check
    // for null first.
    for (IHomeUIItem item : ((AbsTuyaHomeDevListAdapter) page(0).getAdapter()).getItems()) {
      if (item instanceof HomeItemUIBean && title.equals(((HomeItemUIBean) item).getTitle())) {
        return (HomeItemUIBean) item;
      }
    }
    return null;
  }

  private static void await(BooleanSupplier done) throws InterruptedException {
    MainLooper.await(done, 20);
  }

  private void awaitTheList() throws InterruptedException {
    // The checks short-circuit in order, so page(0) is read only once rooms exist. The condition
    // also asks for more than one item, not just a non-empty adapter.
    await(() -> rooms().getCount() > 0 && page(0) != null && page(0).getAdapter() instanceof AbsTuyaHomeDevListAdapter
        && page(0).getAdapter().getItemCount() > 1);
  }

  private void chooseInTheRoomMenu(int itemId) {
    // Opens the menu from the room-settings icon, then calls the menu's click listener with the
    // chosen item, as a tap on that entry does. Idling then runs the work the handler posted.
    activity.findViewById(R.id.iv_room_set).performClick();
    PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
    shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static String latestDialogMessage() {
    return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
  }

  @Test
  public void theHomeShowsEachRoomsDevicesAsAGridForManyItemsOrOneCardARowAsSet() throws Exception {
    openTheHome(1, null);
    awaitTheList();
    // A null style gives the grid adapter. There are three pages: page 0 has the shared lamp and
    // the sensor, page 1 is the living room with exactly three items in order, and page 2 leaves
    // out the desk lamp.
    assertTrue(page(0).getAdapter() instanceof DeviceListMultiStyleAdapter);
    assertEquals(3, rooms().getCount());
    assertEquals("Living Room", rooms().getPageTitle(1).toString());
    assertTrue(titles(0).contains("Shared Lamp"));
    assertTrue(titles(0).contains("Window Sensor"));
    assertEquals(List.of("Desk Lamp", "TV Strip", "Living Lights"), titles(1));
    assertFalse(titles(2).contains("Desk Lamp"));

    chooseInTheRoomMenu(R.id.menu_change_style);
    // Two waits: first for the adapter to change to the line style, then for its items to be bound
    // again.
    await(() -> page(0) != null && page(0).getAdapter() instanceof DeviceListFewStyleAdapter);
    await(() -> titles(0).contains("Shared Lamp"));
    // Changing the style also writes it back to preferences.
    assertEquals(ListTypeConstants.LIST_TYPE_LINE, HomePreferences.getString(ListTypeConstants.KEY_LIST_TYPE));
  }

  private View card(String title) {
    // Measuring and laying out at 1080 by 4000 makes the RecyclerView create its card views;
    // without this it has no children to click.
    page(0).measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    page(0).layout(0, 0, 1080, 4000);
    for (int i = 0; i < page(0).getChildCount(); i++) {
      View child = page(0).getChildAt(i);
      // Matches a card by its name text and returns null when no laid-out card has that name.
      if (title.contentEquals(((TextView) child.findViewById(R.id.tv_dev_name)).getText())) {
        return child;
      }
    }
    return null;
  }

  @Test
  public void tappingACardOpensThePanelOfItsDeviceOrGroup() throws Exception {
    openTheHome(1);
    awaitTheList();
    card("Desk Lamp").performClick();
    Intent panel = shadowOf(activity).getNextStartedActivity();
    assertEquals(PanelStandInActivity.class.getName(), panel.getComponent().getClassName());
    assertEquals("lamp1", panel.getStringExtra(PanelStandInActivity.EXTRA_DEV_ID));
    card("Living Lights").performClick();
    // The group extra defaults to 0, so a tap that sent no group id fails here.
    assertEquals(501L, shadowOf(activity).getNextStartedActivity().getLongExtra(PanelStandInActivity.EXTRA_GROUP_ID, 0));
  }

  @Test
  public void aSwitchTapIsPublishedAndTheReportedStateShows() throws Exception {
    openTheHome(1);
    awaitTheList();
    assertEquals(1, item("Desk Lamp").getSwitchStatus());
    card("Desk Lamp").findViewById(R.id.iv_dev_switch).performClick();
    // The item is fetched again on each poll because the list may replace its items when the
    // report arrives.
    await(() -> item("Desk Lamp") != null && item("Desk Lamp").getSwitchStatus() == 0);
    assertEquals(Boolean.FALSE, TuyaHomeSdk.getDataInstance().getDeviceBean("lamp1").getDps().get("20"));
  }

  @Test
  public void roomAndDeviceManagementAreForAdminsOthersAreToldToAskThem() throws Exception {
    UrlRouter.addRoute("room_manage", Activity.class);
    UrlRouter.addRoute("device_management", Activity.class);
    openTheHome(1);
    awaitTheList();
    chooseInTheRoomMenu(R.id.menu_room_management);
    assertEquals(Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    fragment.mDeviceListManager.getViewPager().setCurrentItem(1);
    chooseInTheRoomMenu(R.id.menu_device_management);
    Intent manage = shadowOf(activity).getNextStartedActivity();
    assertEquals(1L, manage.getLongExtra("homeId", 0));
    assertEquals(11L, manage.getLongExtra("roomId", 0));

    startTheCloud();
    openTheHome(2);
    awaitTheList();
    chooseInTheRoomMenu(R.id.menu_room_management);
    assertEquals(activity.getString(R.string.ty_contact_manager), latestDialogMessage());
    chooseInTheRoomMenu(R.id.menu_device_management);
    assertEquals(activity.getString(R.string.ty_contact_manager), latestDialogMessage());
    assertEquals(null, shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void aHomeLoadSlowerThanTheTimeoutTellsOfItAndOffersTheUpdateButton() throws Exception {
    // A socket bound to a free port that never accepts, so requests sent to it get no reply.
    try (ServerSocket silentCloud = new ServerSocket(0)) {
      System.setProperty(TuyaSmartNetWork.PROPERTY_API_URL, "http://127.0.0.1:" + silentCloud.getLocalPort() + "/api.json");
      openTheHome(1);
      // At 14 seconds of looper time the update button is still gone. One more second passes the
      // timeout and brings the load-error toast and the button, so the timeout lies between 14 and
      // 15 seconds.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
      assertEquals(View.GONE, activity.findViewById(R.id.iv_update).getVisibility());
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      assertEquals(activity.getString(R.string.load_error), ShadowToast.getTextOfLatestToast());
      assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_update).getVisibility());
    } finally {
      CloudStandIn.start();
    }
  }
}
