/*
 * Drives GroupShareEditActivity for group ids 501, 999 and 503 and reads the rows, dialogs and
 * toasts it shows. Screens get answers asynchronously on the main looper, so each check waits
 * through MainLooper.await until its condition holds. One test deletes the single share of group
 * 501 after confirming. Another expects an unknown group to give a toast and the empty tip. The
 * third follows the add flow for group 503: warning dialog, AddNewPersonShareActivity, finish,
 * then a RESULT_OK handed back so the list reloads.
 */
package com.tuya.smart.sharedevice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.R;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sharedevice.ui.AddNewPersonShareActivity;
import com.tuya.smart.sharedevice.ui.GroupShareEditActivity;
import com.tuya.smart.stubs.CloudStandIn;
import com.tuya.smart.tools.MainLooper;

import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The screen of the people a group is shared with, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupShareJobsTest {

  /**
   * Runs before every test, so each screen finds a saved user and home 1 already in the app's
   * cache.
   */
  @Before
  public void logInAndReadHome1() throws Exception {
    CloudStandIn cloud = CloudStandIn.start();
    TuyaHomeSdk.getUserInstance().saveUser(cloud.user().toJavaObject(User.class));
    MainLooper.loadHome(1);
  }

  /**
   * Moves the looper clock 100 ms a round and fails with "timed out" after 10 s of real time.
   */
  private static void await(BooleanSupplier done) throws InterruptedException {
    MainLooper.await(done, 100);
  }

  /**
   * The screen reads the group id from the "intent_groupid" long extra.
   */
  private static GroupShareEditActivity open(long groupId) {
    return Robolectric.buildActivity(GroupShareEditActivity.class, new Intent().putExtra("intent_groupid", groupId)).setup().get();
  }

  private static RecyclerView users(Activity screen) {
    return screen.findViewById(R.id.recycler_dev_share_users);
  }

  /**
   * The cast fails if the latest dialog is not an AlertDialog; the idle afterwards runs the work
   * the click posted.
   */
  private static void confirmLatestDialog() {
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void sharedUsersAreListedAndSwipeDeleteRemovesOneAfterConfirming() throws Exception {
    GroupShareEditActivity screen = open(501);
    assertEquals("These people can control the group. Manage family members in Family settings ",
        ((TextView) screen.findViewById(R.id.device_share_des_content)).getText().toString());
    await(() -> users(screen).getChildCount() == 1);
    // Each item wraps its content in a ViewGroup whose second child is the Delete action; the test
    // clicks it instead of swiping.
    ViewGroup row = (ViewGroup) ((ViewGroup) users(screen).getChildAt(0)).getChildAt(0);
    assertEquals("Kim", ((TextView) row.findViewById(R.id.tv_share_user_name)).getText().toString());

    TextView delete = (TextView) row.getChildAt(1);
    assertEquals("Delete", delete.getText().toString());
    delete.performClick();
    // The share is only removed once the dialog is confirmed.
    confirmLatestDialog();

    // An emptied list shows the empty tip and hides the RecyclerView.
    await(() -> screen.findViewById(R.id.tv_dev_user_empty_tip).getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, users(screen).getVisibility());
  }

  @Test
  public void aGroupTheCloudDoesNotKnowShowsTheEmptyListAndTheError() throws Exception {
    GroupShareEditActivity screen = open(999);
    // The error arrives later as a toast, so the test waits for one before reading its text.
    await(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals("no group 999", ShadowToast.getTextOfLatestToast());
    assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_dev_user_empty_tip).getVisibility());
  }

  @Test
  public void addingAShareWarnsFirstForABleWifiGroupAndTheListReloads() throws Exception {
    GroupShareEditActivity screen = open(503);
    await(() -> screen.findViewById(R.id.tv_dev_user_empty_tip).getVisibility() == View.VISIBLE);

    screen.findViewById(R.id.btn_add_share).performClick();
    assertEquals(screen.getString(R.string.share_ble_wifi_group_offline_tip),
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    confirmLatestDialog();
    // The add screen is started for a result, and the group id travels as a long under "groups
    // list to share".
    Intent add = shadowOf(screen).getNextStartedActivityForResult().intent;
    assertEquals(503L, add.getLongExtra("groups list to share", -1));

    AddNewPersonShareActivity addScreen = Robolectric.buildActivity(AddNewPersonShareActivity.class, add).setup().get();
    ((EditText) addScreen.findViewById(R.id.et_share_account)).setText("sam@example.com");
    addScreen.findViewById(R.id.btn_share_confirm).performClick();
    // The add screen finishing is the sign that the share was accepted.
    await(addScreen::isFinishing);
    // Robolectric does not pass the result back by itself; delivering RESULT_OK here is what makes
    // the list reload.
    shadowOf(screen).receiveResult(add, Activity.RESULT_OK, null);

    await(() -> users(screen).getChildCount() == 1);
    ViewGroup row = (ViewGroup) ((ViewGroup) users(screen).getChildAt(0)).getChildAt(0);
    assertEquals("Sam", ((TextView) row.findViewById(R.id.tv_share_user_name)).getText().toString());
  }
}
