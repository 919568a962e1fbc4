/*
 * Drives BeaconParentActivity, and its MeshGroupListActivity subclass, under Robolectric through
 * creating, editing and naming groups, then checks the result in the TuyaLightSdk data cache.
 * Before each test, logInToHome1 starts the cloud, saves its user, makes home 1 current and loads
 * homes 2 and 1. Each test opens the screen from an Intent with open and toggles devices by name
 * with tapSelect. It then presses btnConfim and answers the dialogs that Robolectric's shadows
 * record, polling with await until the cache or screen reaches the expected state. hasText and
 * find walk a view tree depth-first to locate a text or a view type.
 */
package com.tuya.smart.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tuya.smart.HomeActivity;
import com.tuya.smart.R;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.common.light.HomeDevListRepoImpl;
import com.tuya.smart.common.light.HomePreferences;
import com.tuya.smart.common.light.ServiceManager;
import com.tuya.smart.common.light.UrlRouter;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.family.FamilyServiceImpl;
import com.tuya.smart.group.activity.bluemesh.BeaconParentActivity;
import com.tuya.smart.group.activity.bluemesh.MeshGroupListActivity;
import com.tuya.smart.group.adapter.AddGroupDeviceResultAdapter;
import com.tuya.smart.group.bean.GroupDeviceDetailBean;
import com.tuya.smart.jsbridge.WebPageActivity;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.panel.base.activity.PanelMoreActivity;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.stubs.CloudStandIn;
import com.tuya.smart.tools.MainLooper;

import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The beacon group screen as its callers start it, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeshGroupJobsTest {
  /**
   * Kept across the test so a test can switch a device offline partway through, after the screen
   * has already listed it.
   */
  private CloudStandIn cloud;

  @Before
  public void logInToHome1() throws Exception {
    cloud = CloudStandIn.start();
    // The cloud's user is saved before any home request, so the requests that follow are made as
    // that user.
    TuyaHomeSdk.getUserInstance().saveUser(cloud.user().toJavaObject(User.class));
    ((FamilyServiceImpl) ServiceManager.getInstance().findService(AbsFamilyService.class.getName()))
        .setCurrentHome(1, "Sunny Flat");
    // Both homes are loaded: the mesh test looks its new group up in home 2, the other tests in
    // home 1.
    MainLooper.loadHome(2);
    MainLooper.loadHome(1);
  }

  /**
   * Polls through MainLooper.await until done holds; this file passes 100 as the second argument
   * where the other files pass 0.
   */
  private static void await(BooleanSupplier done) throws InterruptedException {
    MainLooper.await(done, 100);
  }

  private static BeaconParentActivity open(Intent intent) {
    return open(BeaconParentActivity.class, intent);
  }

  /**
   * setup() runs the activity through create, start and resume; idling the main looper afterwards
   * runs work the screen posted while starting, such as filling its list, before the test reads
   * any view.
   */
  private static BeaconParentActivity open(Class<? extends BeaconParentActivity> screen, Intent intent) {
    ActivityController<? extends BeaconParentActivity> controller = Robolectric.buildActivity(screen, intent).setup();
    shadowOf(Looper.getMainLooper()).idle();
    return controller.get();
  }

  /** Taps the add/remove icon of the row showing the device name. */
  private static void tapSelect(BeaconParentActivity screen, String name) {
    RecyclerView list = screen.findViewById(R.id.lv_group_device_list);
    // Only rows that are currently attached children are searched, so a device scrolled out of
    // view is not found and the AssertionError names it.
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      if (name.equals(((TextView) row.findViewById(R.id.tvDeviceName)).getText().toString())) {
        row.findViewById(R.id.imgIcon).performClick();
        // Idling after the click lets the toggle, or a dialog the click opens, take effect before
        // the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return;
      }
    }
    throw new AssertionError("no row " + name);
  }

  private static GroupBean group(String name) {
    return group(1, name);
  }

  /**
   * Returns the first group in that home's cached list with exactly this name, or null; the tests
   * wait on null turning non-null to know a group was created.
   */
  private static GroupBean group(long homeId, String name) {
    for (GroupBean group : TuyaLightSdk.getDataInstance().getHomeBean(homeId).getGroupList()) {
      if (name.equals(group.getName())) {
        return group;
      }
    }
    return null;
  }

  @Test
  public void createGroupFromFoundDevicesNamesItAndAddsTheMembers() throws Exception {
    // Opened with a device id and product id, the screen starts in create mode and lists the three
    // beacons it can group.
    BeaconParentActivity screen = open(new Intent().putExtra("extra_device_id", "beacon1").putExtra("extra_product_id", "p_beacon"));
    RecyclerView list = screen.findViewById(R.id.lv_group_device_list);
    assertEquals(3, list.getAdapter().getItemCount());
    // A click on the row itself, rather than its icon, opens PanelMoreActivity for that row's
    // device, here beacon1.
    list.getChildAt(0).performClick();
    Intent panel = shadowOf(screen).getNextStartedActivity();
    assertEquals(PanelMoreActivity.class.getName(), panel.getComponent().getClassName());
    assertEquals("beacon1", panel.getStringExtra(PanelMoreActivity.EXTRA_DEV_ID));
    tapSelect(screen, "Hall Beacon 1");
    tapSelect(screen, "Hall Beacon 2");

    // Confirming asks for a name; the dialog's custom view is the EditText that the name is typed
    // into.
    screen.btnConfim.performClick();
    AlertDialog nameDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    ((EditText) shadowOf(nameDialog).getView()).setText("Hall Pair");
    nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The latest dialog is read only once the group exists in the cache, when the progress dialog
    // is the one showing.
    await(() -> group("Hall Pair") != null);
    TextView progress = ShadowDialog.getLatestDialog().findViewById(R.id.tvProgressTitle);

    await(screen::isFinishing);
    // After both members were added the progress title counts them, starting with "2/2".
    assertTrue(progress.getText().toString().startsWith("2/2"));
    assertEquals(Arrays.asList("beacon1", "beacon2"), group("Hall Pair").getDevIds());
    long made = group("Hall Pair").getId();
    // The group's room can reach the cache after the screen closes, so it is awaited before
    // asserting Bedroom.
    await(() -> TuyaLightSdk.getDataInstance().getGroupRoomBean(made) != null);
    assertEquals("Bedroom", TuyaLightSdk.getDataInstance().getGroupRoomBean(made).getName());
  }

  @Test
  public void aCreatedGroupShowsInTheOpenHomeList() throws Exception {
    // Clearing this static instance keeps a repository left by an earlier test out of the
    // HomeActivity built next.
    HomeDevListRepoImpl.instance = null;
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    // Waiting until the home page shows Desk Lamp means its list was already open and loaded
    // before the group is created, so the test checks that an open list picks up the new group.
    await(() -> hasText(home.findViewById(android.R.id.content), "Desk Lamp"));
    BeaconParentActivity screen = open(new Intent().putExtra("extra_device_id", "beacon1").putExtra("extra_product_id", "p_beacon"));
    tapSelect(screen, "Hall Beacon 1");
    screen.btnConfim.performClick();
    AlertDialog nameDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    ((EditText) shadowOf(nameDialog).getView()).setText("Hall Pair");
    nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

    await(screen::isFinishing);
    // the new group went into the room of its device, the Bedroom: the second page, at the end of its list
    ViewPager rooms = find(home.findViewById(android.R.id.content), ViewPager.class);
    // Page index 1 is the Bedroom page described in the comment above.
    rooms.setCurrentItem(1);
    shadowOf(Looper.getMainLooper()).idle();
    // Each poll scrolls every page to its last item, because the new group sits at the end and
    // only bound rows have views for hasText to find; every ViewPager child is cast to
    // RecyclerView.
    await(() -> {
      for (int i = 0; i < rooms.getChildCount(); i++) {
        RecyclerView page = (RecyclerView) rooms.getChildAt(i);
        page.scrollToPosition(page.getAdapter().getItemCount() - 1);
      }
      return hasText(rooms, "Hall Pair");
    });
  }

  private static boolean hasText(View view, String text) {
    // contentEquals compares the view's CharSequence with the text character by character, so a
    // styled text still matches.
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
      return true;
    }
    // The instanceof check is part of the loop condition, so a leaf view ends the loop without a
    // cast.
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      if (hasText(((ViewGroup) view).getChildAt(i), text)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Pre-order search: the view itself is tested before its children, and the first match wins;
   * null if no view in the tree has the type.
   */
  private static <T extends View> T find(View view, Class<T> type) {
    if (type.isInstance(view)) {
      return type.cast(view);
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      T found = find(((ViewGroup) view).getChildAt(i), type);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  @Test
  public void editGroupMovesDevicesAndListsTheOneThatFailedToJoin() throws Exception {
    // Opening with groupId 502 puts the screen in edit mode, where beacon1 starts as the only
    // member.
    BeaconParentActivity screen = open(new Intent().putExtra("groupId", 502L));
    tapSelect(screen, "Hall Beacon 1");
    tapSelect(screen, "Hall Beacon 2");
    tapSelect(screen, "Hall Beacon 3");
    // beacon3 goes offline after it was selected, so it is chosen but cannot join.
    cloud.setOnline("beacon3", false);

    screen.btnConfim.performClick();
    // The result dialog is the first AlertDialog to become the latest dialog after confirming.
    await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
    Dialog failDialog = ShadowDialog.getLatestDialog();
    AddGroupDeviceResultAdapter fails = (AddGroupDeviceResultAdapter)
        ((RecyclerView) failDialog.findViewById(R.id.dialog_simple_listview)).getAdapter();
    assertEquals(1, fails.getItemCount());
    assertEquals("Hall Beacon 3", fails.getData().get(0).getDevName());
    // Worked through: beacon1 was a member and its tap removed it, beacon2 was tapped in and
    // joined, and beacon3 failed, so the group ends as [beacon2].
    assertEquals(Arrays.asList("beacon2"), TuyaLightSdk.getDataInstance().getGroupBean(502).getDevIds());

    ((AlertDialog) failDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Dismissing the failure list with its positive button finishes the screen.
    assertTrue(screen.isFinishing());
  }

  @Test
  public void meshScreenMakesTheGroupUnderAFreeLocalIdAndClosesTheNameDialog() throws Exception {
    // A bare Activity stands as the caller so the Intent built by startAdd can be captured and
    // then opened as MeshGroupListActivity.
    Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    BeaconParentActivity.startAdd(caller, "p_mesh", "mesh1", "dj");
    Intent add = shadowOf(caller).getNextStartedActivity();
    BeaconParentActivity screen = open(MeshGroupListActivity.class, add);
    tapSelect(screen, "Porch Light");

    screen.btnConfim.performClick();
    // Waits for an AlertDialog whose view is an EditText, so that the name dialog is picked and
    // not another alert.
    await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
        && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof EditText);
    AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
    // The name field starts out filled with the single selected device's name.
    assertEquals("Porch Light", ((EditText) shadowOf(nameDialog).getView()).getText().toString());
    nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The name dialog closes as soon as the name is accepted, before the group has been made.
    assertTrue(!nameDialog.isShowing());

    await(screen::isFinishing);
    // The mesh group is made in home 2, the home of the mesh device.
    GroupBean made = group(2, "Porch Light");
    assertEquals("4001", made.getLocalId());
    assertEquals(Arrays.asList("mesh1"), made.getDevIds());
  }

  @Test
  public void anOfflineDeviceStaysOutAndItsHelpPageAddressComesFromTheCloud() throws Exception {
    // The cache must show beacon2 offline before the screen opens, so the screen lists it as
    // offline.
    cloud.setOnline("beacon2", false);
    await(() -> !TuyaLightSdk.getDataInstance().getDeviceBean("beacon2").getIsOnline());
    // Routing this host to a plain Activity makes the help page's launch visible as a started
    // Activity.
    UrlRouter.addRoute("help.example.com", Activity.class);
    BeaconParentActivity screen = open(new Intent().putExtra("groupId", 502L));

    tapSelect(screen, "Hall Beacon 2");
    AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
    // Tapping an offline device shows the ty_mesh_ble_group_unadmin message instead of selecting
    // it.
    assertEquals(screen.getString(R.string.ty_mesh_ble_group_unadmin), shadowOf(offline).getMessage().toString());
    // The selection is unchanged: only beacon1, the group's existing member, is checked.
    for (GroupDeviceDetailBean row : screen.mGroupDeviceAdapter.getData()) {
      assertEquals(row.getDeviceBean().getDevId().equals("beacon1"), row.isChecked());
    }

    // The negative button opens the help page, whose address comes from the cloud and resolves
    // through the route added above.
    offline.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    await(() -> shadowOf(screen).peekNextStartedActivity() != null);
    assertEquals(Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void emptyListShowsTheTipThatOpensTheGroupGuideTheHomePageWasGiven() throws Exception {
    // The home page is built fresh so that it fetches and stores group_guide_url, which is awaited
    // before the screen opens.
    HomeDevListRepoImpl.instance = null;
    Robolectric.buildActivity(HomeActivity.class).setup();
    await(() -> HomePreferences.getString("group_guide_url") != null);
    // lamp1 offers no devices to group with, so the list is empty and the tip is shown.
    BeaconParentActivity screen = open(new Intent().putExtra("extra_device_id", "lamp1"));

    assertEquals(View.VISIBLE, screen.findViewById(R.id.list_background_tip).getVisibility());
    screen.findViewById(R.id.tv_group_create_tx).performClick();
    // The guide is started from the application context, so it is read from the application's
    // shadow.
    Intent guide = shadowOf(screen.getApplication()).getNextStartedActivity();
    assertEquals(WebPageActivity.class.getName(), guide.getComponent().getClassName());
    assertEquals("https://example.com/group-guide", guide.getStringExtra("Uri"));
  }
}
