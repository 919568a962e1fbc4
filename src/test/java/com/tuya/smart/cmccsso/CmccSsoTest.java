/*
 * Tests the SSO service's login page under Robolectric. Setup grants the phone-state permission
 * and sets a line number. loginAuth must then start LoginAuthActivity, which the test builds from
 * the started intent. The listener appends each (success, result) pair, so the test can check the
 * order. A click on the page gives two successful callbacks, a code string and then a bean with a
 * token. A second page closed without a click ends with a failure whose bean has no token.
 */
package com.tuya.smart.cmccsso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.cmic.sso.sdk.auth.LoginAuthActivity;
import com.tuya.smart.cmccsso.api.AbsCmccSsoService;
import com.tuya.smart.cmccsso.api.CmccGetTokenListener;
import com.tuya.smart.cmccsso.bean.LoginAuthBean;
import com.tuya.smart.common.light.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CmccSsoTest {
  /**
   * One entry per callback, in arrival order; index 0 holds the success flag and index 1 the
   * result.
   */
  private final List<Object[]> results = new ArrayList<>();
  private final CmccGetTokenListener listener = (success, result) -> results.add(new Object[]{success, result});
  private Application app;
  private AbsCmccSsoService service;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    // Permission and line number are in place before the service is fetched and asked to log in.
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13800138000");
    service = (AbsCmccSsoService) ServiceManager.getInstance().getService(AbsCmccSsoService.class.getName());
  }

  private ActivityController<LoginAuthActivity> openLoginPage() {
    service.loginAuth("appId", "appKey", listener);
    // Takes the intent the service started; the class check ensures the right page was opened.
    Intent page = shadowOf(app).getNextStartedActivity();
    assertEquals(LoginAuthActivity.class.getName(), page.getComponent().getClassName());
    // setup() takes the page through create, start and resume before any view is read.
    return Robolectric.buildActivity(LoginAuthActivity.class, page).setup();
  }

  /** One test: the SDK is one per process, as its Application. */
  @Test
  public void theLoginPageGivesATokenAndACancelReportsFailure() {
    ActivityController<LoginAuthActivity> page = openLoginPage();
    // The views are found by position, the content root's first child and then that child's second
    // child, so a change in the page's layout order breaks the click.
    ViewGroup content = (ViewGroup) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
    content.getChildAt(1).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(true, results.get(0)[0]);
    assertEquals("200087", results.get(0)[1]);
    assertEquals(true, results.get(1)[0]);
    assertNotNull(((LoginAuthBean) results.get(1)[1]).getToken());

    // This page is closed without a click, so only the closing can add the last callback.
    openLoginPage().pause().stop().destroy();

    // The last entry is read because the entries from the first page come before it.
    Object[] last = results.get(results.size() - 1);
    assertEquals(false, last[0]);
    assertTrue(((LoginAuthBean) last[1]).getToken() == null);
  }
}
