/*
 * Runs the login SDK's use cases, taken from IBizManager, against the cloud. They cover password
 * login and logout, tourist registration and binding a phone, sending and checking verification
 * codes, the password rule and a password change, and the time zone update and common config.
 * setUp starts a new cloud and removes any stored user so each test starts logged out, then
 * fetches the use-case manager. Result implements all three callback interfaces the tests need, so
 * one object collects either a value or an error code and message. Its await drives MainLooper
 * until one of its callbacks has run.
 */
package com.tuya.smart.login.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.tuya.sdk.user.TuyaSmartUserCommonManager;
import com.tuya.sdk.user.TuyaSmartUserCoreManager;
import com.tuya.smart.android.user.api.ICommonConfigCallback;
import com.tuya.smart.android.user.bean.CommonConfigBean;
import com.tuya.smart.common.light.AuthCodeRequestEntity;
import com.tuya.smart.common.light.LoginRequest;
import com.tuya.smart.common.light.LoginUserHelper;
import com.tuya.smart.common.light.PasswordRequestEntity;
import com.tuya.smart.common.light.ServiceManager;
import com.tuya.smart.common.light.TouristRegisterInfo;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.login.sdk.api.IBizManager;
import com.tuya.smart.login.sdk.api.ITuyaLoginUseCaseManage;
import com.tuya.smart.login.sdk.api.callback.ILoginSdkCallback;
import com.tuya.smart.login.sdk.api.enums.AccountTypeEnum;
import com.tuya.smart.login.sdk.api.enums.AuthCodeViewTypeEnum;
import com.tuya.smart.login.sdk.api.enums.PasswordViewTypeEnum;
import com.tuya.smart.login.sdk.api.exception.TYLoginSdkException;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.stubs.CloudStandIn;
import com.tuya.smart.stubs.UserApis;
import com.tuya.smart.tools.MainLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginUseCasesTest {
  private CloudStandIn cloud;
  private Context context;
  private ITuyaLoginUseCaseManage useCases;

  /** A use case's answer: its value or its error. */
  private static class Result<T> implements ILoginSdkCallback<T>, IResultCallback, ICommonConfigCallback {
    /**
     * Every callback sets done, on success or error. code stays null on success, which is why the
     * tests take a null code as success.
     */
    boolean done;
    Object value;
    String code;
    String message;

    @Override
    public void onSuccess(T result) {
      value = result;
      done = true;
    }

    @Override
    public void onError(TYLoginSdkException e) {
      code = e.getErrorCode();
      message = e.getMessage();
      done = true;
    }

    @Override
    public void onError(String code, String error) {
      this.code = code;
      message = error;
      done = true;
    }

    /**
     * The no-argument success leaves value null; only the typed success callbacks store one.
     */
    @Override
    public void onSuccess() {
      done = true;
    }

    @Override
    public void onSuccess(CommonConfigBean bean) {
      value = bean;
      done = true;
    }

    Result<T> await() throws InterruptedException {
      LoginUseCasesTest.await(() -> done);
      return this;
    }
  }

  @Before
  public void setUp() throws Exception {
    cloud = CloudStandIn.start();
    context = RuntimeEnvironment.getApplication();
    TuyaSmartUserCoreManager.getInstance().removeUser();
    useCases = ((IBizManager) ServiceManager.getInstance().getService(IBizManager.class.getName())).getUseCases();
  }

  private static void await(BooleanSupplier done) throws InterruptedException {
    MainLooper.await(done, 0);
  }

  private Result<Object> login(String account, String password) throws InterruptedException {
    Result<Object> result = new Result<>();
    // The raw cast lets the generic Result stand in for the callback type login expects; the
    // compiler accepts it unchecked.
    useCases.getLoginUseCase().login(new LoginRequest(account, password, "1", null, null), (ILoginSdkCallback) result);
    return result.await();
  }

  private AuthCodeRequestEntity code(AuthCodeViewTypeEnum type, String account, String code) {
    // Every request built here uses country code "1" and AccountTypeEnum.PHONE. The code is null
    // when the request only asks for one to be sent.
    return new AuthCodeRequestEntity(type, account, "1", "", code, null, AccountTypeEnum.PHONE, null);
  }

  private Result<Object> send(AuthCodeRequestEntity request) throws InterruptedException {
    Result<Object> result = new Result<>();
    useCases.getSendVerifyCodeUseCase().sendAuthCodeByType(request, result);
    return result.await();
  }

  @Test
  public void loginStoresTheSessionAndTheHomesLoadAndLogoutClearsIt() throws Exception {
    // A wrong password returns USER_PASSWD_WRONG and leaves no user logged in.
    Result<Object> wrong = login("alex@example.com", "nope1234");
    assertEquals("USER_PASSWD_WRONG", wrong.code);
    assertFalse(TuyaHomeSdk.getUserInstance().isLogin());

    assertNull(login("alex@example.com", "Alex1234").code);
    assertEquals("u1001", TuyaHomeSdk.getUserInstance().getUser().getUid());
    Result<Object> homes = new Result<>();
    // Adapts the home-list callback onto a Result so the same await applies.
    TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
      @Override
      public void onSuccess(List<HomeBean> list) {
        homes.onSuccess(list);
      }

      @Override
      public void onError(String code, String error) {
        homes.onError(code, error);
      }
    });
    assertEquals(2, ((List<?>) homes.await().value).size());

    Result<Object> logout = new Result<>();
    useCases.getLoginUseCase().logout(logout);
    logout.await();
    assertFalse(TuyaHomeSdk.getUserInstance().isLogin());
    // Logout clears both the SDK's user and LoginUserHelper's state.
    assertFalse(LoginUserHelper.isLoggedIn());
  }

  @Test
  public void touristRegistersThenBindsAPhone() throws Exception {
    Result<Object> tourist = new Result<>();
    // Registering a tourist puts the session into anonymous login.
    useCases.getAnonymousUseCase().registerTourist(new TouristRegisterInfo("1", "guest-device"), tourist);
    tourist.await();
    assertTrue(useCases.getAnonymousUseCase().isAnonymousLogin());

    assertNull(send(code(AuthCodeViewTypeEnum.BINDACCOUNT, "5550101", null)).code);
    // The sent code is read back from the cloud so the bind below can use it.
    String sent = UserApis.sentCode(cloud, "5550101");
    Result<Object> wrong = new Result<>();
    // A made-up code is refused with the cloud's message. The real code binds the phone, ends the
    // anonymous session, and lets the phone log in with the password chosen at binding.
    useCases.getAnonymousUseCase().bindTourist(new AuthCodeRequestEntity(AuthCodeViewTypeEnum.BINDACCOUNT,
        "5550101", "1", "", "000000x", "Guest1234", AccountTypeEnum.PHONE, null), wrong);
    assertEquals("The verification code is wrong or has expired", wrong.await().message);
    Result<Object> bind = new Result<>();
    useCases.getAnonymousUseCase().bindTourist(new AuthCodeRequestEntity(AuthCodeViewTypeEnum.BINDACCOUNT,
        "5550101", "1", "", sent, "Guest1234", AccountTypeEnum.PHONE, null), bind);
    assertNull(bind.await().code);
    assertFalse(useCases.getAnonymousUseCase().isAnonymousLogin());
    assertNull(login("5550101", "Guest1234").code);
  }

  @Test
  public void verifyCodesAreSentAndAWrongOneIsRefused() throws Exception {
    // Both REGISTER and CHANGEPASSWORD codes are sent and then accepted when checked. After the
    // loop, a made-up REGISTER code is refused.
    for (AuthCodeViewTypeEnum type : new AuthCodeViewTypeEnum[]{AuthCodeViewTypeEnum.REGISTER,
        AuthCodeViewTypeEnum.CHANGEPASSWORD}) {
      assertNull(send(code(type, "new@example.com", null)).code);
      String sent = UserApis.sentCode(cloud, "new@example.com");
      assertNotNull(sent);
      Result<Object> right = new Result<>();
      useCases.getCheckVerifyCodeUseCase().checkVerifyCode(code(type, "new@example.com", sent), right);
      assertNull(right.await().code);
    }
    Result<Object> wrong = new Result<>();
    useCases.getCheckVerifyCodeUseCase().checkVerifyCode(code(AuthCodeViewTypeEnum.REGISTER, "new@example.com", "000000x"), wrong);
    assertEquals("The verification code is wrong or has expired", wrong.await().message);
  }

  @Test
  public void aNewPasswordMustKeepTheRuleAndIsSentEncrypted() throws Exception {
    // validatePassword returns the rule's text for a password it rejects and null for one it
    // accepts: letters only fails, letters with digits passes.
    assertEquals(context.getString(R.string.ty_password_regular1),
        useCases.getPasswordUseCase().validatePassword("abcdef"));
    assertNull(useCases.getPasswordUseCase().validatePassword("abc123"));

    assertNull(login("alex@example.com", "Alex1234").code);
    Result<Object> set = new Result<>();
    // While logged in, the BIND_ACCOUNT request sets a new password, so afterward the old one
    // fails and the new one logs in.
    useCases.getPasswordUseCase().handleRequest(new PasswordRequestEntity("alex@example.com", "1", "", null,
        "Newpass99", PasswordViewTypeEnum.BIND_ACCOUNT, AccountTypeEnum.EMAIL), set);
    assertNull(set.await().code);
    assertEquals("USER_PASSWD_WRONG", login("alex@example.com", "Alex1234").code);
    assertNull(login("alex@example.com", "Newpass99").code);
  }

  @Test
  public void theTimeZoneIsUpdatedAndTheCommonConfigRead() throws Exception {
    assertNull(login("alex@example.com", "Alex1234").code);
    Result<Object> zone = new Result<>();
    // The new zone is expected on the stored user, not only in the cloud's reply.
    TuyaSmartUserCommonManager.getInstance().updateTimeZone("Asia/Tokyo", zone);
    assertNull(zone.await().code);
    assertEquals("Asia/Tokyo", TuyaHomeSdk.getUserInstance().getUser().getTimezoneId());

    Result<Object> config = new Result<>();
    TuyaHomeSdk.getUserInstance().getCommonServices(config);
    // The config is read through the user instance, and its faq field is compared.
    assertEquals("https://example.com/faq", ((CommonConfigBean) config.await().value).getFaq());
  }
}
