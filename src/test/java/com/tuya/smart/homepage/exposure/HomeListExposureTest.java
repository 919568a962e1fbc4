/*
 * Robolectric test that the classic home page reports analytics when cards come into view on a
 * room page and when one is tapped. events reads the event parameters back from the log lines
 * AnalysisManager writes under its tag, each one the word Event, the name, a space and then JSON.
 * The test builds home 1's page and polls until the living room page holds three items. It then
 * lays that page out, makes it current and waits for three exposure events before tapping a card.
 */
package com.tuya.smart.homepage.exposure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.R;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.common.light.HomeDevListRepoImpl;
import com.tuya.smart.common.light.HomePreferences;
import com.tuya.smart.commonbiz.family.FamilyServiceImpl;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.homepage.view.classic.fragment.FamilyClassicDeviceListFragment;
import com.tuya.smart.statsdk.AnalysisManager;
import com.tuya.smart.stubs.CloudStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HomeListExposureTest {
  /**
   * Event names are matched against the log text as they stand.
   */
  private static final String EXPOSED = "ty_Xrf4tlmgZLLfbejUMTbAZ8LYDcZEsSd9";
  private static final String CLICKED = "ty_ARuKZSoF6ffydaiNC12jGZNhbwh6fI5G";

  /** The params of each analytics event of this name, as the app reported them. */
  private static List<JSONObject> events(String name) {
    List<JSONObject> events = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AnalysisManager.TAG)) {
      // The prefix ends with a space, so a name that only begins another event's name does not
      // match.
      if (item.msg.startsWith("Event " + name + " ")) {
        events.add(JSON.parseObject(item.msg.substring(("Event " + name + " ").length())));
      }
    }
    return events;
  }

  @Test
  public void cardsShownOnARoomPageAndTappedThereAreReported() throws Exception {
    CloudStandIn cloud = CloudStandIn.start();
    HomeDevListRepoImpl.instance = null;
    HomePreferences.putString(FamilyServiceImpl.KEY_CURRENT_HOME_ID, "1");
    TuyaHomeSdk.getUserInstance().saveUser(cloud.user().toJavaObject(User.class));
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    FamilyClassicDeviceListFragment fragment = FamilyClassicDeviceListFragment.newInstance();
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    long end = System.currentTimeMillis() + 10000;
    // Each pass idles 20 ms of looper time and sleeps 10 ms so loading off the main thread can
    // finish; the test fails after ten seconds.
    while (page(fragment, 1) == null || page(fragment, 1).getAdapter() == null || page(fragment, 1).getAdapter().getItemCount() < 3) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      Thread.sleep(10);
    }

    // the living room's page: Desk Lamp, TV Strip, Living Lights
    RecyclerView livingRoom = page(fragment, 1);
    // Layout creates the card views; the exposure count and the tap both need them.
    livingRoom.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    livingRoom.layout(0, 0, 1080, 4000);
    // Exposure is reported once this page becomes the current one.
    fragment.mDeviceListManager.getViewPager().setCurrentItem(1);
    // At most 40 passes of 100 ms of looper time, ending early once three exposures are logged.
    for (int i = 0; i < 40 && events(EXPOSED).size() < 3; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(10);
    }

    List<JSONObject> exposed = events(EXPOSED);
    assertEquals(3, exposed.size());
    // The first exposure carries the device id, its product id, page index 1 and card position 0.
    // The third carries group id 501 as its subId.
    assertEquals("lamp1", exposed.get(0).getString("subId"));
    assertEquals("p_lamp", exposed.get(0).getString("pid"));
    assertEquals("1", exposed.get(0).getString("tab_num"));
    assertEquals("0", exposed.get(0).getString("card_num"));
    assertEquals("501", exposed.get(2).getString("subId"));

    for (int i = 0; i < livingRoom.getChildCount(); i++) {
      View card = livingRoom.getChildAt(i);
      if ("TV Strip".contentEquals(((TextView) card.findViewById(R.id.tv_dev_name)).getText())) {
        // The tap goes to the card's inner cv_multi_item view and is reported with the strip's id,
        // card position 1 and interaction type open_rnpage.
        card.findViewById(R.id.cv_multi_item).performClick();
      }
    }
    List<JSONObject> clicked = events(CLICKED);
    assertEquals(1, clicked.size());
    assertEquals("strip1", clicked.get(0).getString("subId"));
    assertEquals("1", clicked.get(0).getString("card_num"));
    assertEquals("open_rnpage", clicked.get(0).getString("interaction_type"));
  }

  private static RecyclerView page(FamilyClassicDeviceListFragment fragment, int position) {
    // Returns null while the manager or its room adapter does not exist yet, so the polling loop
    // can call it from the start.
    return fragment.mDeviceListManager == null || fragment.mDeviceListManager.getRoomAdapter() == null ? null
        : (RecyclerView) fragment.mDeviceListManager.getRoomAdapter().getItemViewByPosition(position);
  }
}
