/*
 * Checks the handlers that run at app start and on activity lifecycle events, reading logs,
 * dialogs and toasts through Robolectric's shadows. The theme check relies only on startup having
 * run and reads the file and the preference that startup left; the other tests build a plain
 * Activity and step it through setup, pause, resume and stop. The root tests set Build.TAGS by
 * reflection before building the page. resumeUntilPrompted repeats pause and resume because the
 * root check's result comes from another thread and only shows on a later resume.
 */
package com.tuya.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

import com.tuya.smart.common.light.FeatureToggle;
import com.tuya.smart.statsdk.AnalysisManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartHandlersTest {

  @Test
  public void themeInitializerCopiesTheBundledConfigAndSetsTheDefaultMode() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    File config = new File(app.getFilesDir(), "tyTheme/ui_theme_config.json");
    // Reads the bundled asset as UTF-8, so that the copied file and the stored preference can be
    // compared with it as text.
    String bundled = new String(app.getAssets().open("tyTheme/ui_theme_config.json").readAllBytes(), StandardCharsets.UTF_8);
    assertEquals(bundled, new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
    assertEquals(bundled, app.getSharedPreferences("ty_theme_config", Context.MODE_PRIVATE).getString("ui_theme_config", null));
    assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
  }

  @Test
  public void pageViewsAreReportedWhenAPageStops() {
    // Clearing the log first keeps page views from earlier activities from satisfying the check.
    ShadowLog.clear();
    // setup and then stop with no idling between them, so no looper time passes and the expected
    // duration is "0".
    Robolectric.buildActivity(Activity.class).setup().stop();
    boolean reported = false;
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AnalysisManager.TAG)) {
      // |= keeps the result true once any log line under the tag matches.
      reported |= item.msg.startsWith("PageView Activity {\"duration\":\"0\"}");
    }
    assertTrue(reported);
  }

  @Test
  public void aRootedDevicePromptsOnTheNextResumeAndQuitFinishes() throws Exception {
    // Set before the page is built, so the check at start sees test-keys in the build tags.
    ReflectionHelpers.setStaticField(Build.class, "TAGS", "test-keys");
    ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
    // No prompt right after setup: it comes only on a later resume.
    assertNull(ShadowAlertDialog.getLatestAlertDialog());

    AlertDialog dialog = resumeUntilPrompted(page);
    assertTrue(dialog.isShowing());
    assertEquals("", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Idles the looper so that the click's effect runs before isFinishing is checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(page.get().isFinishing());
  }

  @Test
  public void theNoRemindToggleMutesOnlyWhenTheAppDoesNotExitOnRoot() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    ReflectionHelpers.setStaticField(Build.class, "TAGS", "test-keys");
    // Written before the page is built, so startup sees exit-on-root turned off.
    app.getSharedPreferences("app_key_config", Context.MODE_PRIVATE).edit().putBoolean("is_root_exit_app", false).apply();
    FeatureToggle.setEnabled("reverse_no_remind", true);
    ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
    // With both settings in place, no prompt comes in any of the resume rounds.
    assertNull(resumeUntilPrompted(page));
  }

  @Test
  public void leavingTheAppToastsThatItRunsInTheBackground() {
    ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
    // setup itself shows no toast.
    assertNull(ShadowToast.getLatestToast());
    page.pause().stop();
    assertEquals("Smart Light is running in the background", ShadowToast.getTextOfLatestToast());
  }

  /** The background check runs once, off the main thread; its result prompts on a later resume. */
  private static AlertDialog resumeUntilPrompted(ActivityController<Activity> page) throws Exception {
    // Up to 20 rounds of a real 50 ms sleep followed by pause and resume, about 1 s in all; the
    // sleep gives the background check time to finish.
    for (int i = 0; i < 20 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
      Thread.sleep(50);
      page.pause().resume();
    }
    // null when no dialog appeared in any round.
    return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
  }
}
