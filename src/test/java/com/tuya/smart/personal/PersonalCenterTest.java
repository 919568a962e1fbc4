/*
 * Checks the personal centre in two ways. One is the popup that the home screen's left toolbar
 * icon starts. The other is PersonalCenterPresenter, driven through a bare View that records each
 * menu it is given. Both tests begin with LaunchScreen.launch and then call settle, because the
 * data they assert arrives on the main looper after they start.
 */
package com.tuya.smart.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tuya.smart.common.light.PersonalCenterModel;
import com.tuya.smart.common.light.PersonalCenterPresenter;
import com.tuya.smart.personal.ui.base.contract.PersonCenterControllerContract;
import com.tuyasmart.stencil.bean.MenuBean;
import com.tuya.smart.common.light.UrlRouter;
import com.tuya.smart.personal.ui.base.bean.SingleServiceBean;
import com.tuya.smart.personal.weiget.popupwindow.PersonalPopupActivity;
import com.tuya.smart.tools.LaunchScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

  /** Idles the main looper, where the cloud's answers arrive, for about 2 s. */
  private static void settle() throws InterruptedException {
    // Seventy rounds of idling plus a 30 ms sleep come to about 2.1 s; the sleep lets work on
    // other threads post its results before the next idle runs them.
    for (int i = 0; i < 70; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(30);
    }
  }

  @Test
  public void theHomeMoreIconOpensThePopupWithTheUserTheRedDotAndTheCloudServices() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Activity home = LaunchScreen.launch(app);
    home.findViewById(com.tuya.smart.R.id.toolbar_left_icon).performClick();
    // The popup's start is read from the application's shadow rather than from the home
    // activity's.
    Intent popup = shadowOf(app).getNextStartedActivity();
    assertEquals(PersonalPopupActivity.class.getName(), popup.getComponent().getClassName());

    // The popup is built from the captured intent so it receives the same extras.
    Activity activity = Robolectric.buildActivity(PersonalPopupActivity.class, popup).setup().get();
    settle();
    assertEquals("Alex", ((TextView) activity.findViewById(R.id.tv_nick_name)).getText().toString());
    assertEquals("alex@example.com", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());
    // the seed holds an unread family message: the tab's red dot is on
    assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_dot).getVisibility());
    // two of the cloud's three integrations are personal-centre services: the more-services row shows
    assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_more_service).getVisibility());
    // The services are read from a static field on PersonalCenterModel, so this check relies on
    // the popup having loaded them during settle.
    List<SingleServiceBean> services = PersonalCenterModel.singleServiceList;
    assertEquals(2, services.size());
    assertEquals("Amazon Alexa", services.get(0).getTitle());
    // The first service's URL must contain "homeId=", and that first service is the one flagged as
    // a discount.
    assertTrue(services.get(0).getUrl().contains("homeId="));
    assertTrue(services.get(0).isDiscounts());
    assertEquals("https://example.com/google", services.get(1).getUrl());

    // Routes messageCenter to plain Activity so the router can resolve it; the component that
    // starts then proves the message row used that route.
    UrlRouter.addRoute("messageCenter", Activity.class);
    activity.findViewById(R.id.ll_message_center).performClick();
    assertEquals(Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void theMenuHasTheCloudsServicesAndUnreadMessagesAndEachRowItsRoute() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Called for its effect on app state; the launched activity is not used in this test.
    LaunchScreen.launch(app);
    List<ArrayList<MenuBean>> menus = new ArrayList<>();
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // The presenter gets a throwaway activity and a View that keeps every menu passed to
    // updateViewWithAdapter; the last one is asserted because a menu may be delivered more than
    // once as data arrives.
    new PersonalCenterPresenter(activity, new PersonCenterControllerContract.View() {
      @Override
      public void setPresenter(PersonCenterControllerContract.Presenter presenter) {
      }

      @Override
      public void updateViewWithAdapter(ArrayList<MenuBean> menu) {
        menus.add(menu);
      }
    }).start();
    settle();
    // If no menu arrived during settle, this get throws an index error.
    List<MenuBean> menu = menus.get(menus.size() - 1);
    // Row order is checked through the tags joined with commas: message is the fourth row, index
    // 3, and scan is the sixth, index 5.
    assertEquals("avatar,thirdService,family,message,help,scan,moreService,exit",
        menu.stream().map(row -> row.getData().getTag()).collect(Collectors.joining(",")));
    MenuBean message = menu.get(3);
    assertTrue(message.isNeedShowRedDot());
    assertEquals("tuyaSmart://messageCenter", message.getData().getTarget());
    // The scan row's route carries extra_source_from=1 in its query.
    assertEquals("tuyaSmart://scan?extra_source_from=1", menu.get(5).getData().getTarget());
    // Index 2, the family row, shows no red dot even though the message row does.
    assertFalse(menu.get(2).isNeedShowRedDot());
  }
}
