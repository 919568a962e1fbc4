/*
 * Checks that setDarkUiMode stores mode 1, restarts the app's task and exits the process. A
 * SecurityManager turns System.exit into a flag and an exception so the JVM keeps running. The
 * previous manager is restored in finally. The loop polls for up to 5 seconds until both a started
 * activity and the exit have been seen.
 */
package com.tuya.smart.common.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tuya.smart.theme.core.extension.IAppUiMode;

import java.security.Permission;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUiModeTest {

  /** The restart ends the process; here it may only start the launcher again. */
  @SuppressWarnings("removal")
  @Test
  public void darkModeIsStoredAndTheAppRestarts() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    IAppUiMode uiMode = new AppUiModeImpl();
    SecurityManager previous = System.getSecurityManager();
    AtomicBoolean exited = new AtomicBoolean();
    System.setSecurityManager(new SecurityManager() {
      @Override
      public void checkPermission(Permission perm) {
      }

      @Override
      public void checkExit(int status) {
        exited.set(true);
        // Throwing is what stops the exit from going ahead.
        throw new SecurityException("exit");
      }
    });
    try {
      uiMode.setDarkUiMode();
      assertEquals(1, uiMode.getUiMode());
      Intent restart = null;
      long end = System.currentTimeMillis() + 5000;
      while ((restart == null || !exited.get()) && System.currentTimeMillis() < end) {
        Thread.sleep(20);
        // getNextStartedActivity takes the intent off the queue, so the first one seen is kept and
        // not polled for again.
        restart = restart != null ? restart : shadowOf(app).getNextStartedActivity();
      }
      assertNotNull(restart);
      assertTrue(exited.get());
      // FLAG_ACTIVITY_CLEAR_TASK must be set, so the launcher starts with a fresh task.
      assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    } finally {
      System.setSecurityManager(previous);
    }
  }
}
