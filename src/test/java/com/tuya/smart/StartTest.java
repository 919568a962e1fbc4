/*
 * Launches the app to check the home screen's shell and the splash screen's timed route to home.
 * The home test reads the tab bar and the fragment container of the activity that LaunchScreen
 * returns, with texts flattening a tab's views into one string for a contains check. The splash
 * test advances the main looper in two steps that bracket the startup timeout.
 */
package com.tuya.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tuya.smart.tools.LaunchScreen;

import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @Test
  public void homeShowsTheShellWithTheHomeTabIndicator() throws Exception {
    Activity home = LaunchScreen.launch(RuntimeEnvironment.getApplication());
    assertTrue(home instanceof HomeActivity);
    ViewGroup bar = home.findViewById(R.id.ll_tab_bar);
    // Exactly one tab, and it must be the selected one.
    assertEquals(1, bar.getChildCount());
    assertTrue(bar.getChildAt(0).isSelected());
    assertTrue(texts(bar.getChildAt(0)).contains(home.getString(R.string.ty_light_lamp)));
    // Some fragment is attached to fl_main, whichever it is.
    assertTrue(((HomeActivity) home).getSupportFragmentManager().findFragmentById(R.id.fl_main) != null);
  }

  private static String texts(View view) {
    // A TextView gives its own text; a ViewGroup joins each child's text, each followed by '|',
    // recursively, so a tab's labels become one searchable string; any other view gives an empty
    // string.
    if (view instanceof TextView) return ((TextView) view).getText().toString();
    StringBuilder all = new StringBuilder();
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i))).append('|');
    }
    return all.toString();
  }

  @Test
  public void launcherRoutesHomeWhenTheStartupTimeoutFires() {
    SmartApplication app = (SmartApplication) RuntimeEnvironment.getApplication();
    Robolectric.buildActivity(SplashActivity.class).setup();
    // After 900 ms of looper time nothing has started yet; peekNextStartedActivity looks without
    // consuming the intent.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
    assertNull(shadowOf(app).peekNextStartedActivity());

    // 200 ms more, 1.1 s in all, fires the timeout; getNextStartedActivity takes the intent that
    // was started.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    Intent home = shadowOf(app).getNextStartedActivity();
    assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    // killOther is passed as the string "true", not as a boolean extra.
    assertEquals("true", home.getStringExtra("killOther"));
    // The mask checks only that the CLEAR_TASK bit is set, whatever other flags come with it.
    assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
  }
}
