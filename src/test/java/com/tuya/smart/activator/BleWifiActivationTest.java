package com.tuya.smart.activator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tuya.smart.activator.core.api.TyDeviceActivator;
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveErrorBean;
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean;
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum;
import com.tuya.smart.activator.core.api.listener.ITyDeviceActiveListener;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.common.light.ActivationRequest;
import com.tuya.smart.common.light.ServiceManager;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.family.FamilyServiceImpl;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.stubs.CloudStandIn;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BLE+Wi-Fi (multi-mode) pairing through the app's activation manager. */
@RunWith(RobolectricTestRunner.class)
public class BleWifiActivationTest {

  @Test
  public void deviceThatNeverAnswersFailsWithTheConnectTimeoutAfterTheTokenWasFetched() throws Exception {
    CloudStandIn cloud = CloudStandIn.start();
    TuyaHomeSdk.getUserInstance().saveUser(cloud.user().toJavaObject(User.class));
    ((FamilyServiceImpl) ServiceManager.getInstance().getService(AbsFamilyService.class.getName())).setCurrentHome(1, "");
    AtomicReference<TyDeviceActiveErrorBean> error = new AtomicReference<>();
    ActivationRequest request = new ActivationRequest();
    request.setMode(TyDeviceActiveModeEnum.BLE_WIFI);
    request.setUuid("blewifi1");
    request.setSsid("HomeWifi");
    request.setPassword("secret12");
    ScanDeviceBean scanned = new ScanDeviceBean();
    scanned.setUuid("blewifi1");
    scanned.setAddress("AA:BB:CC:DD:EE:01");
    scanned.setDeviceType(301);
    request.setScanDevice(scanned);
    request.setListener(new ITyDeviceActiveListener() {
      @Override
      public void onDeviceFound(String devId) {
      }

      @Override
      public void onDeviceBound(String devId) {
      }

      @Override
      public void onActiveSuccess(DeviceBean deviceBean) {
      }

      @Override
      public void onActiveError(TyDeviceActiveErrorBean errorBean) {
        error.set(errorBean);
      }

      @Override
      public void onActiveLimit(TyDeviceActiveLimitBean activeLimitBean) {
      }
    });
    TyDeviceActivator.INSTANCE.getActiveManager().startActive(request);
    long end = System.currentTimeMillis() + 15000;
    while (error.get() == null && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(5);
    }
    assertTrue("the pairing token was fetched first", request.getToken().length() > 10);
    assertEquals("205105", error.get().getErrCode());
    assertEquals(TyDeviceActiveModeEnum.BLE_WIFI, error.get().getMode());
    assertEquals("blewifi1", error.get().getUuid());
  }
}
