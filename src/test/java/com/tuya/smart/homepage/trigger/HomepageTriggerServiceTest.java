/*
 * Robolectric tests of the homepage trigger service. Listeners registered with it hear the home
 * fragment's creation, its tab leave and enter, and its destruction. A devices-ready trigger makes
 * the page check its election entrance again. openTheApp registers both listeners before building
 * HomeActivity, so the fragment's creation is heard, then polls until the family service has a
 * current home. forgetTheListeners unregisters them after each test so they do not keep collecting
 * into the next test.
 */
package com.tuya.smart.homepage.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.tuya.smart.HomeActivity;
import com.tuya.smart.homepage.view.light.R;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.common.light.HomeDevListRepoImpl;
import com.tuya.smart.common.light.ServiceManager;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.homepage.trigger.api.AbsHomepageTriggerService;
import com.tuya.smart.homepage.trigger.api.enums.DeviceTriggerEnum;
import com.tuya.smart.homepage.trigger.api.listener.ILifecycleListener;
import com.tuya.smart.homepage.trigger.api.listener.ITabChangedListener;
import com.tuya.smart.homepage.view.api.AbsLightHomePageViewService;
import com.tuya.smart.stubs.CloudStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomepageTriggerServiceTest {
  /**
   * Records events in the order heard; the tests read its tail, so events from startup do not
   * affect the checks.
   */
  private final List<String> heard = new ArrayList<>();

  private final ILifecycleListener lifecycleListener = new ILifecycleListener() {
    @Override
    public void onFragmentCreate(Activity activity, Fragment fragment) {
      heard.add("create " + fragment.getClass().getSimpleName());
    }

    @Override
    public void onFragmentDestroy(Activity activity, Fragment fragment) {
      heard.add("destroy " + fragment.getClass().getSimpleName());
    }
  };

  private final ITabChangedListener tabListener = new ITabChangedListener() {
    @Override
    public void onTabEnter(Activity activity) {
      heard.add("enter");
    }

    @Override
    public void onTabLeave(Activity activity) {
      heard.add("leave");
    }
  };

  private AbsHomepageTriggerService triggerService;

  private ActivityController<HomeActivity> home;

  @Before
  public void openTheApp() throws Exception {
    CloudStandIn cloud = CloudStandIn.start();
    HomeDevListRepoImpl.instance = null;
    TuyaHomeSdk.getUserInstance().saveUser(cloud.user().toJavaObject(User.class));
    // The service is looked up by class name from the shared ServiceManager, so the same instance
    // serves every activity.
    triggerService = ServiceManager.getInstance().getService(AbsHomepageTriggerService.class.getName());
    triggerService.registerLifecycleListener(lifecycleListener);
    triggerService.registerTabChangedListener(tabListener);
    home = Robolectric.buildActivity(HomeActivity.class).setup();
    long end = System.currentTimeMillis() + 10000;
    AbsFamilyService familyService = ServiceManager.getInstance().getService(AbsFamilyService.class.getName());
    // Polls with 20 ms of looper time and 10 ms of sleep until a home is current or ten seconds
    // pass.
    while (familyService.getCurrentHomeId() == 0 && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      Thread.sleep(10);
    }
  }

  @After
  public void forgetTheListeners() {
    triggerService.unregisterLifecycleListener(lifecycleListener);
    triggerService.unregisterTabChangedListener(tabListener);
  }

  @Test
  public void theHomeFragmentsLifeAndTabChangesReachTheListeners() {
    assertTrue(heard.contains("create FamilyLightDeviceListFragment"));
    AbsLightHomePageViewService viewService = ServiceManager.getInstance().getService(AbsLightHomePageViewService.class.getName());
    Fragment fragment = (Fragment) viewService.getFamilyHomeListFragmentView();

    // Leave, enter and destroy happen in that order, so they must be the last three entries.
    viewService.onTabLeave(fragment);
    viewService.onTabEnter(fragment);
    home.pause().stop().destroy();

    assertEquals("leave", heard.get(heard.size() - 3));
    assertEquals("enter", heard.get(heard.size() - 2));
    assertEquals("destroy FamilyLightDeviceListFragment", heard.get(heard.size() - 1));
  }

  @Test
  public void devicesReadyMakesTheHomePageCheckItsElectionEntranceAgain() {
    View entrance = home.get().findViewById(R.id.tv_election_gateway);
    // The entrance is forced visible first, so GONE afterwards shows that the trigger's check hid
    // it.
    entrance.setVisibility(View.VISIBLE);

    // the home "Sunny Flat" has no gateway that can be elected
    triggerService.onTrigger(home.get(), TuyaHomeSdk.getDataInstance().getHomeBean(1), DeviceTriggerEnum.DEVICES_READY);
    // Idling runs the check the trigger posted before the visibility is read.
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(View.GONE, entrance.getVisibility());
  }
}
