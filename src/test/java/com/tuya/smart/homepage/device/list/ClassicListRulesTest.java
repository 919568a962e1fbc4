/*
 * Robolectric tests of three rules behind the classic list, each checked without a screen.
 * RoomAdapter.filter picks the items for a page by room id. The device-list use case reads the
 * home's device limit from the cloud and keeps it. TimedTicker spaces out refreshes. limit turns
 * the use case's asynchronous callback into a value by idling the main looper until the result
 * arrives or ten seconds pass.
 */
package com.tuya.smart.homepage.device.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.common.light.ListBizHolder;
import com.tuya.smart.common.light.TimedTicker;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.homepage.device.list.adapter.RoomAdapter;
import com.tuya.smart.homepage.device.list.base.base.recyclerview.IDeviceListStyle;
import com.tuya.smart.homepage.device.list.usecase.api.ITuyaDeviceListUseCase;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.stubs.CloudStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClassicListRulesTest {

  /**
   * Builds a bean whose id and title are both id, with the given shared flag and room ids; the
   * other arguments are fixed.
   */
  private static HomeItemUIBean item(String id, boolean shared, Long... rooms) {
    return new HomeItemUIBean(id, id, false, true, shared, "dj", 0, Arrays.asList(rooms));
  }

  @Test
  public void aRoomPageHoldsItsItemsThePageOfRoomsAndSharesHoldsTheItemsWithARoomOrShared() {
    // The style lambda returns null; only filter is exercised.
    RoomAdapter adapter = new RoomAdapter(RuntimeEnvironment.getApplication(), (IDeviceListStyle) count -> null);
    List<HomeItemUIBean> all = Arrays.asList(item("inRoom", false, 11L), item("shared", true), item("loose", false));
    // Trace: -1 keeps all three items. -2 keeps inRoom, which has room 11, and shared, but drops
    // loose, which has neither. 11 keeps inRoom alone.
    assertEquals(3, adapter.filter(all, -1).size());
    List<String> roomsOrShared = new ArrayList<>();
    for (HomeItemUIBean bean : adapter.filter(all, -2)) {
      roomsOrShared.add(bean.getId());
    }
    // Sorting makes the check independent of the order filter returns.
    Collections.sort(roomsOrShared);
    assertEquals(Arrays.asList("inRoom", "shared"), roomsOrShared);
    assertEquals("inRoom", adapter.filter(all, 11).get(0).getId());
    assertEquals(1, adapter.filter(all, 11).size());
  }

  @Test
  public void theDeviceLimitComesFromTheCloudAndIsKeptElseNoLimitHolds() throws Exception {
    CloudStandIn cloud = CloudStandIn.start();
    TuyaHomeSdk.getUserInstance().saveUser(cloud.user().toJavaObject(User.class));
    cloud.setHomeLimit(7);
    ITuyaDeviceListUseCase useCase = ListBizHolder.INSTANCE.getBizManager(RuntimeEnvironment.getApplication()).getDeviceListUseCase();
    assertEquals(Long.valueOf(7), limit(useCase));
    cloud.setHomeLimit(9);
    assertEquals(Long.valueOf(7), limit(useCase));

    // Port 1 on loopback refuses the request, and the use case fetched now reports 65535 as its
    // fallback.
    System.setProperty(TuyaSmartNetWork.PROPERTY_API_URL, "http://127.0.0.1:1/api.json");
    try {
      ITuyaDeviceListUseCase offline = ListBizHolder.INSTANCE.getBizManager(RuntimeEnvironment.getApplication()).getDeviceListUseCase();
      assertEquals(Long.valueOf(65535), limit(offline));
    } finally {
      CloudStandIn.start();
    }
  }

  /**
   * Returns null if onSuccess does not come within ten seconds; onError does nothing, so a failed
   * fetch also gives null.
   */
  private static Long limit(ITuyaDeviceListUseCase useCase) throws InterruptedException {
    AtomicReference<Long> limit = new AtomicReference<>();
    useCase.getDeviceLimit(new ITuyaResultCallback<Long>() {
      @Override
      public void onSuccess(Long result) {
        limit.set(result);
      }

      @Override
      public void onError(String code, String error) {
      }
    });
    // Each pass idles 20 ms of looper time and sleeps 10 ms of real time so network work off the
    // main thread can finish. The loop stops at a result or after ten seconds of wall time.
    for (long end = System.currentTimeMillis() + 10000; limit.get() == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
    return limit.get();
  }

  @Test
  public void changesAreShownAtOnceThenAtMostOnceAnInterval() {
    List<long[]> ticks = new ArrayList<>();
    TimedTicker ticker = new TimedTicker(1500) {
      @Override
      public void onSchedule(Long last, Long now) {
        ticks.add(new long[]{last, now});
      }
    };
    // Trace with a 1500 interval: 1000 comes first and calls back with 1000, 1000. 1200 is within
    // 1500 of it, so it calls back with 2500 (1000 plus 1500) and 1200. 5000 is past the interval
    // and calls back with 5000, 5000.
    ticker.addTimestamp(1000L);
    ticker.addTimestamp(1200L);
    ticker.addTimestamp(5000L);
    assertEquals(Arrays.asList(1000L, 1000L, 2500L, 1200L, 5000L, 5000L),
        Arrays.asList(ticks.get(0)[0], ticks.get(0)[1], ticks.get(1)[0], ticks.get(1)[1], ticks.get(2)[0], ticks.get(2)[1]));
    // poll then yields 1000, the first timestamp added.
    assertEquals(Long.valueOf(1000L), ticker.poll());
  }
}
