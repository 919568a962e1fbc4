/*
 * With the user from the cloud started by CloudStandIn saved, this test checks that bindAccount
 * reports the account as linked and sets the skill name. It then checks that checkSkillTip shows a
 * dialog the first time for that user and no dialog the second time. await hands its condition to
 * MainLooper.await with 0 as the second argument.
 */
package com.tuya.smart.common.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sociallogin_api.ITuyaAmazonLogin;
import com.tuya.smart.stubs.CloudStandIn;
import com.tuya.smart.tools.MainLooper;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AmazonLoginTest {

  private static void await(BooleanSupplier done) throws InterruptedException {
    MainLooper.await(done, 0);
  }

  @Test
  public void bindStatusIsAskedAndTheSkillTipShowsOncePerUser() throws Exception {
    CloudStandIn cloud = CloudStandIn.start();
    TuyaHomeSdk.getUserInstance().saveUser(cloud.user().toJavaObject(User.class));
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ITuyaAmazonLogin amazon = SocialLoginProvider.getAmazonLogin();

    // A one-slot array lets the lambda write the answer; null means the callback has not run yet.
    Boolean[] linked = new Boolean[1];
    amazon.bindAccount(activity, result -> linked[0] = result);
    await(() -> linked[0] != null);
    assertEquals(true, linked[0]);
    assertEquals("Smart Light", AmazonLoginImpl.skillName);

    amazon.checkSkillTip(activity, 7);
    await(() -> ShadowDialog.getLatestDialog() != null);
    Dialog tip = ShadowDialog.getLatestDialog();
    assertNotNull(tip);
    assertTrue(tip.isShowing());
    tip.dismiss();
    // Reset so that getLatestDialog afterwards can only return a dialog shown by the second call.
    ShadowDialog.reset();

    amazon.checkSkillTip(activity, 7);
    // There is nothing to wait for when no dialog is expected, so the test sleeps and then idles
    // the looper before asserting none appeared.
    Thread.sleep(500);
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(ShadowDialog.getLatestDialog());
  }
}
