/*
 * Runs the token-based activation modes through TyDeviceActivator's active manager against
 * CloudStandIn. Before each test the user is saved as logged in and home 1 is made current. Each
 * test builds an ActivationRequest with the shared listener, lets a device join through
 * PairingApis where needed, and waits on the main looper until the listener has recorded an
 * outcome. Successes and limits are appended to lists and the last error is kept, so tests read
 * them after waiting. The token is fetched beforehand, set on the request by the manager in
 * gateway mode, or left null in GPRS mode, where a uuid is given instead.
 */
package com.tuya.smart.activator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.tuya.smart.activator.core.api.TyDeviceActivator;
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveErrorBean;
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean;
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveErrorCode;
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum;
import com.tuya.smart.activator.core.api.listener.ITyDeviceActiveListener;
import com.tuya.smart.activator.relation.api.callback.IDataCallBack;
import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.common.light.ActivationRequest;
import com.tuya.smart.common.light.ActivatorRelationHolder;
import com.tuya.smart.common.light.ServiceManager;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.family.FamilyServiceImpl;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.stubs.CloudStandIn;
import com.tuya.smart.stubs.PairingApis;
import com.tuya.smart.tools.MainLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The token modes (gateway, EZ, GPRS, camera QR code) through the app's activation manager, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TokenActivationTest {
  /**
   * Started again before each test, so each test sees its own cloud state.
   */
  private CloudStandIn cloud;
  private final List<DeviceBean> activated = new ArrayList<>();
  private final List<TyDeviceActiveLimitBean> limited = new ArrayList<>();
  private final AtomicReference<TyDeviceActiveErrorBean> error = new AtomicReference<>();

  /**
   * Found and bound events are ignored; only the three outcomes are recorded.
   */
  private final ITyDeviceActiveListener listener = new ITyDeviceActiveListener() {
    @Override
    public void onDeviceFound(String devId) {
    }

    @Override
    public void onDeviceBound(String devId) {
    }

    @Override
    public void onActiveSuccess(DeviceBean deviceBean) {
      activated.add(deviceBean);
    }

    @Override
    public void onActiveError(TyDeviceActiveErrorBean errorBean) {
      error.set(errorBean);
    }

    @Override
    public void onActiveLimit(TyDeviceActiveLimitBean activeLimitBean) {
      limited.add(activeLimitBean);
    }
  };

  @Before
  public void logInAtHome() throws Exception {
    cloud = CloudStandIn.start();
    TuyaHomeSdk.getUserInstance().saveUser(cloud.user().toJavaObject(User.class));
    setHome(1);
  }

  private static void setHome(long homeId) {
    ((FamilyServiceImpl) ServiceManager.getInstance().getService(AbsFamilyService.class.getName())).setCurrentHome(homeId, "");
  }

  /**
   * Delegates to MainLooper.await with 50 as the step argument.
   */
  private static void await(BooleanSupplier done) throws InterruptedException {
    MainLooper.await(done, 50);
  }

  /**
   * Blocks until the callback fires. On failure it returns "error " plus the code, so the caller
   * always gets a string and a later step fails instead of waiting without end.
   */
  private static String fetchToken() throws InterruptedException {
    AtomicReference<String> token = new AtomicReference<>();
    TyDeviceActivator.INSTANCE.fetchToken(new IDataCallBack<String>() {
      @Override
      public void onSuccess(String result) {
        token.set(result);
      }

      @Override
      public void onError(String errorCode, String errorMessage) {
        token.set("error " + errorCode);
      }
    });
    await(() -> token.get() != null);
    return token.get();
  }

  /**
   * Fills the fields every test shares: Wi-Fi name and password, a timeout of 120, the application
   * context and the shared listener. token may be null.
   */
  private ActivationRequest request(TyDeviceActiveModeEnum mode, String token) {
    ActivationRequest request = new ActivationRequest();
    request.setMode(mode);
    request.setToken(token);
    request.setSsid("HomeWifi");
    request.setPassword("secret12");
    request.setTimeout(120L);
    request.setContext(RuntimeEnvironment.getApplication());
    request.setListener(listener);
    return request;
  }

  @Test
  public void ezDeviceThatJoinsWithTheTokenIsActivatedAndInTheHome() throws Exception {
    // The token is fetched before the request starts, and the device joins only afterwards.
    TyDeviceActivator.INSTANCE.getActiveManager().startActive(request(TyDeviceActiveModeEnum.EZ_NO_BIND, fetchToken()));
    PairingApis.deviceJoins(cloud, "plugez01");
    await(() -> !activated.isEmpty());

    // The joining device "plugez01" is expected to come back as ezplug1 named Hall Plug.
    assertEquals("ezplug1", activated.get(0).getDevId());
    assertEquals("Hall Plug", activated.get(0).getName());
    AtomicReference<String> inHome = new AtomicReference<>();
    // onSuccess stores "ok" and onError stores the code, so the wait ends either way and the
    // assert tells which one happened.
    ActivatorRelationHolder.INSTANCE.getRelationService().queryDevices(Collections.singletonList("ezplug1"), new IResultCallback() {
      @Override
      public void onError(String code, String error) {
        inHome.set(code);
      }

      @Override
      public void onSuccess() {
        inHome.set("ok");
      }
    });
    await(() -> inHome.get() != null);
    assertEquals("ok", inHome.get());
    // The SDK's data cache is also expected to hold the device under its id and name.
    assertEquals("Hall Plug", TuyaHomeSdk.getDataInstance().getDeviceBean("ezplug1").getName());
  }

  @Test
  public void gatewayModeFetchesItsTokenAndCameraModeUsesTheGivenOne() throws Exception {
    // WN mode starts with no token: the manager is expected to fetch one and set it on the
    // request.
    ActivationRequest gateway = request(TyDeviceActiveModeEnum.WN, null);
    HgwBean hgw = new HgwBean();
    hgw.setGwId("gw-on-lan");
    gateway.setHgwBean(hgw);
    TyDeviceActivator.INSTANCE.getActiveManager().startActive(gateway);
    // The device joins only after the manager has put the token on the request.
    await(() -> gateway.getToken() != null);
    PairingApis.deviceJoins(cloud, "plugez01");
    await(() -> activated.size() == 1);

    // Camera QR mode is given an already fetched token, and its device is expected to come back as
    // cam1.
    TyDeviceActivator.INSTANCE.getActiveManager().startActive(request(TyDeviceActiveModeEnum.QC_NO_WIFI, fetchToken()));
    PairingApis.deviceJoins(cloud, "cam00001");
    await(() -> activated.size() == 2);
    assertEquals("cam1", activated.get(1).getDevId());
    // No error was reported across both activations.
    assertNull(error.get());
  }

  @Test
  public void gprsDeviceIsBoundByItsUuid() throws Exception {
    // GPRS mode carries no token; the device is named by its uuid, "cam00001", and is expected to
    // come back as cam1.
    ActivationRequest gprs = request(TyDeviceActiveModeEnum.GPRS, null);
    gprs.setUuid("cam00001");
    TyDeviceActivator.INSTANCE.getActiveManager().startActive(gprs);
    await(() -> !activated.isEmpty());
    assertEquals("cam1", activated.get(0).getDevId());
  }

  @Test
  public void deviceOfAnotherUserIsALimitNotASuccess() throws Exception {
    // The device "taken001" is expected to arrive as a limit, not a success: the limit carries its
    // id, the DEVICE_ALREADY_BIND code and the request's mode.
    TyDeviceActivator.INSTANCE.getActiveManager().startActive(request(TyDeviceActiveModeEnum.EZ_NO_BIND, fetchToken()));
    PairingApis.deviceJoins(cloud, "taken001");
    await(() -> !limited.isEmpty());

    assertEquals("taken1", limited.get(0).getId());
    assertEquals("DEVICE_ALREADY_BIND", limited.get(0).getErrorCode());
    assertEquals(TyDeviceActiveModeEnum.EZ_NO_BIND, limited.get(0).getMode());
    assertTrue(activated.isEmpty());

    // The same device started in GPRS mode is reported through onActiveError with the same code.
    ActivationRequest gprs = request(TyDeviceActiveModeEnum.GPRS, null);
    gprs.setUuid("taken001");
    TyDeviceActivator.INSTANCE.getActiveManager().startActive(gprs);
    await(() -> error.get() != null);
    assertEquals("DEVICE_ALREADY_BIND", error.get().getErrCode());
  }

  @Test
  public void tokenFailureGivesGetTokenFailureWithTheCloudsMessage() throws Exception {
    // Making home 99 current makes the token request fail. The error carries GET_TOKEN_FAILURE,
    // the cloud's message and the WN mode.
    setHome(99);
    ActivationRequest gateway = request(TyDeviceActiveModeEnum.WN, null);
    gateway.setHgwBean(new HgwBean());
    TyDeviceActivator.INSTANCE.getActiveManager().startActive(gateway);
    await(() -> error.get() != null);

    assertEquals(TyDeviceActiveErrorCode.GET_TOKEN_FAILURE.errorCode, error.get().getErrCode());
    assertEquals("no home 99", error.get().getErrMsg());
    assertEquals(TyDeviceActiveModeEnum.WN, error.get().getMode());
  }
}
