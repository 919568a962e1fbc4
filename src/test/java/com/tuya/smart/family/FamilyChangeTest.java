/*
 * Tests how changing the current home affects the home items held by DeviceCacheManager. Switching
 * empties the items at once, and a detail request for the new home fills them with that home's
 * devices. Going back to home 1 with fromServer false brings its items back from the cache.
 * requestDetail waits for onSuccess by idling the main looper, and it can run an action after the
 * request is made to switch homes while the answer is pending.
 */
package com.tuya.smart.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.common.light.DeviceCacheManager;
import com.tuya.smart.common.light.HomeDetailCallbackBase;
import com.tuya.smart.common.light.ServiceManager;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.stubs.CloudStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The family change handler that the app registers at its start, as the family service tells it. */
@RunWith(RobolectricTestRunner.class)
public class FamilyChangeTest {

  /**
   * Collects the titles of the items the cache now holds for the current home.
   */
  private static List<String> shownItems() {
    List<String> titles = new ArrayList<>();
    for (HomeItemUIBean item : DeviceCacheManager.getInstance().getHomeItemList()) {
      titles.add(item.getTitle());
    }
    return titles;
  }

  private static void requestDetail(AbsFamilyService family, boolean fromServer) throws InterruptedException {
    requestDetail(family, fromServer, () -> { });
  }

  /**
   * onError is left empty, so a failed request only shows up as the "no detail" assertion after
   * the timeout.
   */
  private static void requestDetail(AbsFamilyService family, boolean fromServer, Runnable meanwhile) throws InterruptedException {
    AtomicBoolean done = new AtomicBoolean();
    family.requestHomeDetail(new HomeDetailCallbackBase() {
      @Override
      public void onSuccess(HomeBean homeBean, boolean isLoadFromLocalCache) {
        done.set(true);
      }

      @Override
      public void onError(String errorCode, String errorMsg) {
      }
    }, fromServer);
    // Runs after the request is made and before the loop below first idles the main looper.
    meanwhile.run();
    // Up to 10 seconds: each pass advances the looper by 50 ms and then sleeps 10 ms of real time.
    for (long end = System.currentTimeMillis() + 10000; !done.get() && System.currentTimeMillis() < end; Thread.sleep(10)) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
    assertTrue("no detail", done.get());
  }

  @Test
  public void anotherFamilyDropsTheOldItemsAndItsDetailBringsItsOwn() throws Exception {
    TuyaHomeSdk.getUserInstance().saveUser(CloudStandIn.start().user().toJavaObject(User.class));
    AbsFamilyService family = ServiceManager.getInstance().getService(AbsFamilyService.class.getName());
    family.setCurrentHome(1, "Sunny Flat");
    requestDetail(family, true);
    assertTrue(shownItems().contains("Desk Lamp"));

    family.setCurrentHome(2, "Lake House");
    // The items are gone right after the switch, before any detail for home 2 has been asked for.
    assertEquals(0, shownItems().size());
    requestDetail(family, true);
    assertTrue(shownItems().contains("Kettle Plug"));
    // None of home 1's items may remain after home 2's detail.
    assertTrue(!shownItems().contains("Desk Lamp"));

    // back to a family whose detail the cache holds: the cached detail brings its items
    family.setCurrentHome(1, "Sunny Flat");
    requestDetail(family, false);
    assertTrue(shownItems().contains("Desk Lamp"));
  }

  @Test
  public void aDetailThatAnswersAfterASwitchLeavesTheNewFamilyCurrent() throws Exception {
    TuyaHomeSdk.getUserInstance().saveUser(CloudStandIn.start().user().toJavaObject(User.class));
    AbsFamilyService family = ServiceManager.getInstance().getService(AbsFamilyService.class.getName());
    family.setCurrentHome(1, "Sunny Flat");
    // Home 1's detail is still pending when home 2 is made current, and its late answer must not
    // make home 1 current again.
    requestDetail(family, true, () -> family.setCurrentHome(2, "Lake House"));
    assertEquals(2, family.getCurrentHomeId());
  }
}
