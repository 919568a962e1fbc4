/*
 * Tests the request path behind LocationExtendBusiness against the cloud started by CloudStandIn.
 * One request gets the seeded extra-info map. The other is sent to a closed local port and must
 * end in onFailure with the network error code. fetchExtendList turns the listener callback into a
 * return value by idling the main looper until an answer arrives.
 */
package com.tuya.smart.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.common.light.LocationExtendBusiness;
import com.tuya.smart.commonbiz.api.family.bean.FamilyExtraInfoBean;
import com.tuya.smart.stubs.CloudStandIn;

import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusinessTest {

  /** Asks for the homes' extra info; the answer: the map, or the failure's error code. */
  private static Object fetchExtendList() throws InterruptedException {
    // Stays null until a callback runs; each callback sets it, so success stores the map and
    // failure stores the error code.
    AtomicReference<Object> answer = new AtomicReference<>();
    new LocationExtendBusiness().fetchExtendList(new Business.ResultListener<Map<String, FamilyExtraInfoBean>>() {
      @Override
      public void onFailure(BusinessResponse response, Map<String, FamilyExtraInfoBean> result, String apiName) {
        answer.set(response.getErrorCode());
      }

      @Override
      public void onSuccess(BusinessResponse response, Map<String, FamilyExtraInfoBean> result, String apiName) {
        answer.set(result);
      }
    });
    // Polls for up to 10 seconds, idling the main looper each pass so callbacks posted there run;
    // on timeout null is returned.
    long end = System.currentTimeMillis() + 10000;
    while (answer.get() == null && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    return answer.get();
  }

  @Test
  @SuppressWarnings("unchecked")
  public void aRequestGetsTheSeedsDataOverHttp() throws Exception {
    CloudStandIn.start();

    // The cast is unchecked because fetchExtendList returns Object for both outcomes.
    Map<String, FamilyExtraInfoBean> extras = (Map<String, FamilyExtraInfoBean>) fetchExtendList();

    assertTrue(extras.get("1").getDefaultHome());
    assertFalse(extras.get("2").getDefaultHome());
  }

  @Test
  public void anUnreachableCloudAnswersOnFailureWithTheNetworkErrorCode() throws Exception {
    CloudStandIn.start();
    // Kept so the finally block can put the real URL back for later tests.
    String url = System.getProperty(TuyaSmartNetWork.PROPERTY_API_URL);
    int closedPort;
    // Port 0 picks a free port; closing the socket at once leaves nothing listening, so the
    // request is refused.
    try (ServerSocket socket = new ServerSocket(0)) {
      closedPort = socket.getLocalPort();
    }
    System.setProperty(TuyaSmartNetWork.PROPERTY_API_URL, "http://127.0.0.1:" + closedPort + "/api.json");
    try {
      assertEquals(BusinessResponse.RESULT_NETWORK_ERROR, fetchExtendList());
    } finally {
      System.setProperty(TuyaSmartNetWork.PROPERTY_API_URL, url);
    }
  }
}
