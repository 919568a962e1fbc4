/*
 * Follows the family-setting link on a group-share screen into the family setting activity and
 * checks its member list. The test saves the cloud's user and makes home "1" current. It clicks
 * the first clickable span of the share description and starts the activity from the intent that
 * click produced. It then advances the main looper until six rows are drawn: each role heading
 * followed by its member, with owner first, then admins, then members.
 */
package com.tuya.smart.light.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.common.light.HomePreferences;
import com.tuya.smart.commonbiz.family.FamilyServiceImpl;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.light.manage.mvp.FamilySettingActivity;
import com.tuya.smart.sharedevice.R;
import com.tuya.smart.sharedevice.ui.GroupShareEditActivity;
import com.tuya.smart.stubs.CloudStandIn;

import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberFragmentTest {

  @Test
  public void theFamilySettingLinkOfAGroupShareListsTheHomesMembersByRoleOwnerFirst() throws Exception {
    TuyaHomeSdk.getUserInstance().saveUser(CloudStandIn.start().user().toJavaObject(User.class));
    HomePreferences.putString(FamilyServiceImpl.KEY_CURRENT_HOME_ID, "1");
    // Group id 502 is passed as a long extra, the type the screen reads it as.
    Activity share = Robolectric.buildActivity(GroupShareEditActivity.class, new Intent().putExtra("intent_groupid", 502L)).setup().get();
    TextView link = share.findViewById(R.id.device_share_des_content);
    Spanned text = (Spanned) link.getText();
    // The span's onClick is called directly with the link view, as a tap on the link would.
    text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);

    // The started activity is taken from the application, where the link's start is recorded.
    Intent next = shadowOf(share.getApplication()).getNextStartedActivity();
    assertEquals(FamilySettingActivity.class.getName(), next.getComponent().getClassName());
    Activity activity = Robolectric.buildActivity(FamilySettingActivity.class, next).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    // The member list is the first child of the fl_member_list container.
    RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(com.tuya.smart.R.id.fl_member_list)).getChildAt(0);

    // Each round advances the looper 50 ms and sleeps 20 ms of real time, stopping at six rows or
    // after ten seconds of wall-clock time.
    for (long end = System.currentTimeMillis() + 10000; list.getChildCount() < 6 && System.currentTimeMillis() < end; Thread.sleep(20)) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
    assertTrue("timed out", list.getChildCount() >= 6);
    // A member row joins name and email with two spaces.
    String[] rows = {"Owner", "Alex  alex@example.com", "Admins", "Kim  kim@example.com", "Members", "Sam  sam@example.com"};
    for (int i = 0; i < rows.length; i++) {
      assertEquals(rows[i], ((TextView) list.getChildAt(i)).getText().toString());
    }
  }
}
