package com.tuya.smart.light.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.common.light.HomePreferences;
import com.tuya.smart.commonbiz.family.FamilyServiceImpl;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.light.manage.mvp.MemberFragment;
import com.tuya.smart.stubs.CloudStandIn;

import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberFragmentTest {

  @Test
  public void theHomesMembersAreListedByRoleOwnerFirst() throws Exception {
    TuyaHomeSdk.getUserInstance().saveUser(CloudStandIn.start().user().toJavaObject(User.class));
    HomePreferences.putString(FamilyServiceImpl.KEY_CURRENT_HOME_ID, "1");
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    activity.getSupportFragmentManager().beginTransaction()
        .add(android.R.id.content, MemberFragment.newInstance("Members")).commitNow();
    RecyclerView list = (RecyclerView) activity.getSupportFragmentManager().getFragments().get(0).getView();

    for (long end = System.currentTimeMillis() + 10000; list.getChildCount() < 6 && System.currentTimeMillis() < end; Thread.sleep(20)) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
    assertTrue("timed out", list.getChildCount() >= 6);
    String[] rows = {"Owner", "Alex  alex@example.com", "Admins", "Kim  kim@example.com", "Members", "Sam  sam@example.com"};
    for (int i = 0; i < rows.length; i++) {
      assertEquals(rows[i], ((TextView) list.getChildAt(i)).getText().toString());
    }
  }
}
