/*
 * Checks both ways of logging off after a login through the SDK's login use case: requesting a
 * verification code, and checking the password. logIn runs before each test. It builds a plain
 * Activity to act as the presenters' context and logs in through the IBizManager found with
 * ServiceLocator. It then waits until the callback has delivered either a result or an exception,
 * without checking which. Each test builds a presenter with an anonymous view whose methods supply
 * input or record the answers it asserts on.
 */
package com.tuya.smart.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.tuya.smart.common.light.LoginRequest;
import com.tuya.smart.common.light.LoginResult;
import com.tuya.smart.common.light.LogoffPasswordPresenter;
import com.tuya.smart.common.light.LogoffPresenter;
import com.tuya.smart.common.light.ServiceLocator;
import com.tuya.smart.login.base.view.ILogoffPasswordInputView;
import com.tuya.smart.login.base.view.ILogoffUserView;
import com.tuya.smart.login.sdk.api.IBizManager;
import com.tuya.smart.login.sdk.api.callback.ILoginSdkCallback;
import com.tuya.smart.login.sdk.api.exception.TYLoginSdkException;
import com.tuya.smart.stubs.CloudStandIn;
import com.tuya.smart.stubs.UserApis;
import com.tuya.smart.tools.MainLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoffTest {
  private CloudStandIn cloud;
  private Activity activity;

  private static void await(BooleanSupplier done) throws InterruptedException {
    MainLooper.await(done, 0);
  }

  @Before
  public void logIn() throws Exception {
    cloud = CloudStandIn.start();
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Holds whichever of the result or the exception arrives, so the wait ends on either outcome.
    List<Object> answer = new ArrayList<>();
    IBizManager biz = ServiceLocator.getService(IBizManager.class.getName());
    biz.getUseCases().getLoginUseCase().login(new LoginRequest("alex@example.com", "Alex1234", "1", null, null),
        new ILoginSdkCallback<LoginResult>() {
          @Override
          public void onSuccess(LoginResult result) {
            answer.add(result);
          }

          @Override
          public void onError(TYLoginSdkException e) {
            answer.add(e);
          }
        });
    await(() -> !answer.isEmpty());
  }

  @Test
  public void logOffSendsAVerifyCodeToTheAccount() throws Exception {
    LogoffPresenter presenter = new LogoffPresenter(activity, new ILogoffUserView() {
      @Override
      public String getCountryCode() {
        return "1";
      }

      @Override
      public String getUserName() {
        return "alex@example.com";
      }

      @Override
      public int getMode() {
        return 3;
      }
    });
    presenter.requestVerifyCode();
    // UserApis.sentCode reads the code the cloud recorded for the account, so a value other than
    // null means a code was sent.
    await(() -> UserApis.sentCode(cloud, "alex@example.com") != null);
  }

  @Test
  public void logOffWithPasswordTellsTheViewWhetherTheCloudAcceptsIt() throws Exception {
    List<String> answers = new ArrayList<>();
    LogoffPasswordPresenter presenter = new LogoffPasswordPresenter(activity, new ILogoffPasswordInputView() {
      @Override
      public void checkPasswordSuccess() {
        answers.add("ok");
      }

      @Override
      public void checkPasswordError(String errorCode, String errorMsg) {
        answers.add(errorCode);
      }
    });
    // The presenter reads the account saved by the login in logIn.
    assertEquals("alex@example.com", presenter.getSavedAccount());
    // Each check waits for its own answer before the next starts, so the list order matches the
    // call order: the error code first, then "ok".
    presenter.checkPassword("nope1234");
    await(() -> answers.size() == 1);
    presenter.checkPassword("Alex1234");
    await(() -> answers.size() == 2);
    assertEquals("USER_PASSWD_WRONG", answers.get(0));
    assertEquals("ok", answers.get(1));
  }
}
