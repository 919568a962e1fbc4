/*
 * Opens AddShareDevicesActivity for home 1 after logging in the CloudStandIn user and making that
 * home current. It moves the ViewPager to its second page, the Living Room. From that page it taps
 * the first device. Tapping the toolbar's last child must then finish the screen, returning
 * RESULT_OK and the tapped device id.
 */
package com.tuya.smart.sharedevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tuya.smart.R;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.common.light.ServiceManager;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.family.FamilyServiceImpl;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sharedevice.adapter.ShareRoomAdapter;
import com.tuya.smart.sharedevice.ui.AddShareDevicesActivity;
import com.tuya.smart.stubs.CloudStandIn;
import com.tuya.smart.tools.MainLooper;

import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The share device picker of the current home, one page a room. */
@RunWith(RobolectricTestRunner.class)
public class ShareDevicesPickTest {

  @Test
  public void aRoomPageListsItsDevicesAndTheTappedOneIsReturned() throws Exception {
    CloudStandIn cloud = CloudStandIn.start();
    TuyaHomeSdk.getUserInstance().saveUser(cloud.user().toJavaObject(User.class));
    ((FamilyServiceImpl) ServiceManager.getInstance().findService(AbsFamilyService.class.getName()))
        .setCurrentHome(1, "Sunny Flat");
    // The current home is set and loaded before the screen opens, since the picker builds its room
    // pages when it starts.
    MainLooper.loadHome(1);

    AddShareDevicesActivity screen = Robolectric.buildActivity(AddShareDevicesActivity.class).setup().get();
    ViewPager pager = screen.findViewById(R.id.vp_share_rooms);
    assertEquals("Living Room", pager.getAdapter().getPageTitle(1).toString());
    pager.setCurrentItem(1);
    // Idling lets the pager build and lay out the page it moved to.
    shadowOf(Looper.getMainLooper()).idle();
    // ShareRoomAdapter keeps one device adapter per room id; 11 is the Living Room's id in this
    // data.
    RecyclerView.Adapter living = ((ShareRoomAdapter) pager.getAdapter()).mAdapterMap.get(11L);
    RecyclerView page = null;
    // Pager children are not kept in page order, so the page is found by its adapter; if none
    // matches, page stays null and the name check throws.
    for (int i = 0; i < pager.getChildCount(); i++) {
      if (((RecyclerView) pager.getChildAt(i)).getAdapter() == living) {
        page = (RecyclerView) pager.getChildAt(i);
      }
    }
    assertEquals(2, living.getItemCount());
    assertEquals("Desk Lamp", ((TextView) page.getChildAt(0).findViewById(R.id.tv_share_device_name)).getText().toString());

    page.getChildAt(0).performClick();
    // The toolbar's last child is taken as the confirm action.
    screen.mToolBar.getChildAt(screen.mToolBar.getChildCount() - 1).performClick();
    assertTrue(screen.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    assertEquals(Arrays.asList("lamp1"), shadowOf(screen).getResultIntent().getStringArrayListExtra(AddShareDevicesActivity.EXTRA_DEV_IDS));
  }
}
