/*
 * Tests the clipboard invitation flow: checkClipboard picks a code out of the copied text, sends
 * it to the cloud started by CloudStandIn and shows the outcome as a toast. Since the latest toast
 * stays readable, each later step waits until its text changes from the one before. K7Q2PX joins
 * Beach Cabin, W3M8TD is reported as expired and ZZ99ZZ shows nothing.
 */
package com.tuya.smart.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.common.light.FamilyInvitationHandler;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.stubs.CloudStandIn;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FamilyInvitationTest {

  @Before
  public void logIn() throws Exception {
    TuyaHomeSdk.getUserInstance().saveUser(CloudStandIn.start().user().toJavaObject(User.class));
    // The handler is one shared instance, so its request is cleared to keep one test's request out
    // of the next.
    FamilyInvitationHandler.getInstance().request = null;
  }

  private static void copy(String text) {
    ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    // The clip text carries the code after "Invitation code: ", with or without a message before
    // it.
    clipboard.setPrimaryClip(ClipData.newPlainText("invitation", text));
  }

  /** Runs the main looper, where the cloud's answers arrive, for the given real time. */
  private static void run(long millis) throws InterruptedException {
    // Real time must pass for the cloud's answers, so each pass advances the looper 50 ms and then
    // sleeps 20 ms.
    for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
  }

  private static List<HomeBean> homes() throws InterruptedException {
    AtomicReference<List<HomeBean>> homes = new AtomicReference<>();
    TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
      @Override
      public void onSuccess(List<HomeBean> homeBeans) {
        homes.set(homeBeans);
      }

      @Override
      public void onError(String errorCode, String error) {
      }
    });
    // Up to 100 rounds of 50 ms; onError is empty, so a failed query returns null.
    for (int i = 0; i < 100 && homes.get() == null; i++) {
      run(50);
    }
    return homes.get();
  }

  @Test
  public void anInvitationCodeOnTheClipboardJoinsItsFamily() throws Exception {
    copy("Alex invites you to the family Beach Cabin. Invitation code: K7Q2PX");
    FamilyInvitationHandler.getInstance().checkClipboard();

    // Waits until any toast appears; before this there is none.
    for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
      run(50);
    }
    assertEquals("You joined the family Beach Cabin", ShadowToast.getTextOfLatestToast());
    // Index 2 is a third home, after the two the account has when nothing was joined.
    assertEquals("Beach Cabin", homes().get(2).getName());

    // a later code is acted on too
    copy("Invitation code: W3M8TD");
    FamilyInvitationHandler.getInstance().checkClipboard();
    // Waits while the old "You joined" toast is still the latest, so it ends once a new toast
    // replaces it.
    for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast().startsWith("You joined"); i++) {
      run(50);
    }
    assertEquals("The invitation code has expired", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void aBadInvitationCodeJoinsNothing() throws Exception {
    copy("Invitation code: ZZ99ZZ");
    FamilyInvitationHandler.getInstance().checkClipboard();
    // No toast is expected, so a fixed 2 seconds of looper time is run instead of waiting for one.
    run(2000);
    assertNull(ShadowToast.getTextOfLatestToast());

    copy("Invitation code: W3M8TD");
    FamilyInvitationHandler.getInstance().checkClipboard();
    for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
      run(50);
    }
    assertEquals("The invitation code has expired", ShadowToast.getTextOfLatestToast());
    // The expired code added nothing, so the account still has its 2 homes.
    assertEquals(2, homes().size());

    // a refused code doesn't hold back the next one
    copy("Invitation code: K7Q2PX");
    FamilyInvitationHandler.getInstance().checkClipboard();
    // Waits until the "The invitation" toast is replaced by the outcome of the new code.
    for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast().startsWith("The invitation"); i++) {
      run(50);
    }
    assertEquals("You joined the family Beach Cabin", ShadowToast.getTextOfLatestToast());
  }
}
