/*
 * Drives the group More page end to end under Robolectric against a CloudStandIn. Each test picks
 * a home id and lets HomeActivity load it. It then taps the group's name and follows the started
 * intents through the panel page to PanelMoreActivity, where it taps rows of the page's list.
 * Started screens are taken from the shadow of the starting activity and built by hand in open,
 * which also keeps the latest controller in opened so a test can destroy that page. Results are
 * checked against the cloud through MainLooper.loadHome and against the SDK's data cache, and
 * every wait polls through MainLooper.await.
 */
package com.tuya.smart.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.HomeActivity;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.common.light.HomeDevListRepoImpl;
import com.tuya.smart.common.light.HomePreferences;
import com.tuya.smart.commonbiz.family.FamilyServiceImpl;
import com.tuya.smart.group.activity.bluemesh.BeaconParentActivity;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.panel.base.activity.PanelMoreActivity;
import com.tuya.smart.sharedevice.ui.GroupShareEditActivity;
import com.tuya.smart.stubs.CloudStandIn;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.stubs.panel.PanelStandInActivity;
import com.tuya.smart.tools.MainLooper;

import java.util.function.BooleanSupplier;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * From the start: home, tap the group, its panel, More, then the group's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMoreJobsTest {
  /**
   * Started fresh before each test; its user record becomes the saved SDK user.
   */
  private CloudStandIn cloud;
  /**
   * The More page reached by the last openTheMorePageOf call; tapRow and the assertions read it.
   */
  private Activity more;
  /**
   * Controller of the last screen built by open, which after openTheMorePageOf is the More page's;
   * destroying it runs that page's teardown.
   */
  private ActivityController<? extends Activity> opened;

  @Before
  public void startTheCloud() throws Exception {
    // The cloud must be started before the user is saved, because the saved user is read from
    // cloud.user().
    cloud = CloudStandIn.start();
    // Resets the static repository instance, which would otherwise carry over between tests run in
    // the same process.
    HomeDevListRepoImpl.instance = null;
    // The cloud's user JSON is converted to a User and stored in the SDK's user instance before
    // any screen is built.
    TuyaHomeSdk.getUserInstance().saveUser(cloud.user().toJavaObject(User.class));
  }

  private void openTheMorePageOf(long homeId, String group) throws Exception {
    // The current-home preference is written before HomeActivity is built, so it is already in
    // place when setup runs; home 1 is opened for "Hall Beacons" and home 2 for "Shared Lamps".
    HomePreferences.putString(FamilyServiceImpl.KEY_CURRENT_HOME_ID, String.valueOf(homeId));
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    // The group's text is polled for because the home list can fill in after setup; findText is
    // then called again to get the view to click.
    await(() -> findText(home, group) != null);
    findText(home, group).performClick();
    // open checks that the home started the panel screen and builds it from that same intent, so
    // the panel gets the home's extras.
    Activity panel = open(home, PanelStandInActivity.class);
    findText(panel, "More").performClick();
    more = open(panel, PanelMoreActivity.class);
    // The More page's title is the group name, which the rename and notice tests later watch for
    // change.
    assertEquals(group, more.getTitle().toString());
  }

  @Test
  public void editOpensTheMeshGroupEditorAndShareTheGroupsShares() throws Exception {
    openTheMorePageOf(1, "Hall Beacons");
    tapRow("Edit group");
    Intent edit = shadowOf(more).getNextStartedActivity();
    // Edit must start BeaconParentActivity with group 502 under EXTRA_GROUP_ID; the default of -1
    // makes a missing extra fail the comparison.
    assertEquals(BeaconParentActivity.class.getName(), edit.getComponent().getClassName());
    assertEquals(502L, edit.getLongExtra(BeaconParentActivity.EXTRA_GROUP_ID, -1));

    tapRow("Share group");
    // getNextStartedActivity already took the edit intent off the queue, so this call reads only
    // the share intent.
    Intent share = shadowOf(more).getNextStartedActivity();
    assertEquals(GroupShareEditActivity.class.getName(), share.getComponent().getClassName());
    // The share page reads the group id under the literal key "intent_groupid".
    assertEquals(502L, share.getLongExtra("intent_groupid", -1));
  }

  @Test
  public void renameChangesTheCloudsGroupAndTheTitle() throws Exception {
    openTheMorePageOf(1, "Hall Beacons");
    // The row that shows the current name opens the rename dialog.
    tapRow("Hall Beacons");
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    EditText input = findInput(dialog.getWindow().getDecorView());
    // A name of two spaces must be refused: after the positive button the dialog is still showing.
    input.setText("  ");
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    assertTrue(dialog.isShowing());
    input.setText("Hall Lights");
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The title changes only after the rename completes, so it is awaited; the cloud's copy is
    // then checked to prove the name was sent and not only shown.
    await(() -> "Hall Lights".equals(more.getTitle().toString()));
    assertEquals("Hall Lights", groupOfTheCloud(1, 502).getName());
  }

  @Test
  public void dismissAfterConfirmRemovesTheGroupFromTheCloudAndClosesThePage() throws Exception {
    openTheMorePageOf(1, "Hall Beacons");
    tapRow("Dismiss group");
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The page finishing is the sign that the confirmed dismissal completed.
    await(more::isFinishing);
    // a home read that the page started before the dismissal may still land; the refresh after it drops the group
    await(() -> TuyaHomeSdk.getDataInstance().getGroupBean(502) == null);
    assertNull(groupOfTheCloud(1, 502));
  }

  @Test
  public void aGroupSharedWithTheUserShowsWhoSharedItAndCanOnlyBeGivenUp() throws Exception {
    openTheMorePageOf(2, "Shared Lamps");
    // The sharer's name "Kim" is polled for across the whole content view, because it may be
    // filled in after the page starts.
    await(() -> find(more.findViewById(android.R.id.content), v -> v instanceof TextView && "Kim".contentEquals(((TextView) v).getText())) != null);
    // A group shared with the user has no edit row; findText returns null when no TextView
    // matches.
    assertNull(findText(more, "Edit group"));
    // Giving up the share, once confirmed, closes the page and removes group 504 from home 2 in
    // the cloud.
    tapRow("Remove shared group");
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    await(more::isFinishing);
    assertNull(groupOfTheCloud(2, 504));
  }

  @Test
  public void aClosedMorePageNoLongerFollowsTheGroupsNotices() throws Exception {
    openTheMorePageOf(1, "Hall Beacons");
    // Keeps the first page so its title can still be read after a second page for the same group
    // is opened.
    Activity closed = more;
    // opened still holds the first More page's controller here; destroying it must stop that page
    // from reacting to group notices.
    opened.destroy();
    openTheMorePageOf(1, "Hall Beacons");
    // The new name is set only in the SDK's local cache, so only a page that handles the notice
    // and reads the group again can show it.
    TuyaHomeSdk.getDataInstance().getGroupBean(502).setName("Hall Lights");
    // The broker address comes from the tuya.mqtt.url system property; a one-off client with
    // in-memory persistence publishes a single message and disconnects.
    MqttClient mqtt = new MqttClient(System.getProperty("tuya.mqtt.url"), MqttClient.generateClientId(), new MemoryPersistence());
    mqtt.connect();
    // A notice for group 502 on home 1's out topic, sent at QoS 1 and not retained.
    mqtt.publish("home/1/out", "{\"protocol\":1002,\"data\":{\"groupId\":502,\"actionType\":2}}".getBytes(), 1, false);
    mqtt.disconnect();
    await(() -> "Hall Lights".equals(more.getTitle().toString()));
    // The destroyed page must keep the old name, which shows it no longer follows the notices.
    assertEquals("Hall Beacons", closed.getTitle().toString());
  }

  /** The group as the cloud's home holds it now, null when gone. */
  private static GroupBean groupOfTheCloud(long homeId, long groupId) throws InterruptedException {
    // Loads the home again through MainLooper.loadHome and matches groups by id, so the result
    // reflects the cloud's current state rather than a cached bean.
    for (GroupBean group : MainLooper.loadHome(homeId).getGroupList()) {
      if (group.getId() == groupId) {
        return group;
      }
    }
    return null;
  }

  /** Taps the row of the "more" list that shows the text. */
  private void tapRow(String text) {
    // Only the More list is searched, so a title elsewhere on the page with the same text is never
    // tapped.
    RecyclerView list = more.findViewById(com.tuyasmart.stencil.R.id.rv_panel_more);
    View row = find(list, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    // Climbs from the matching TextView to the list's direct child, the row's item view, and
    // clicks that; if no view matches, row is null and this loop throws NullPointerException.
    while (row.getParent() != list) {
      row = (View) row.getParent();
    }
    row.performClick();
  }

  private <T extends Activity> T open(Activity from, Class<T> screen) {
    // Asserts that the next intent started by from names the expected screen, then builds the
    // screen from that very intent so its extras arrive intact.
    Intent started = shadowOf(from).getNextStartedActivity();
    assertEquals(screen.getName(), started.getComponent().getClassName());
    ActivityController<T> controller = Robolectric.buildActivity(screen, started).setup();
    // Each call overwrites opened, so it always holds the most recently built screen.
    opened = controller;
    return controller.get();
  }

  private static void await(BooleanSupplier done) throws InterruptedException {
    // Every wait in these tests goes through MainLooper.await with the same second argument.
    MainLooper.await(done, 20);
  }

  private static View findText(Activity activity, String text) {
    // Returns the first TextView whose text equals the given string exactly, or null when none
    // does.
    return find(activity.findViewById(android.R.id.content), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
  }

  private static EditText findInput(View root) {
    return (EditText) find(root, v -> v instanceof EditText);
  }

  private static View find(View view, java.util.function.Predicate<View> match) {
    // Preorder depth-first search: a view is tested before its children, and children are visited
    // in index order, so the first match in layout order wins; for a view that is not a ViewGroup
    // the loop ends at once.
    if (match.test(view)) {
      return view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = find(((ViewGroup) view).getChildAt(i), match);
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
