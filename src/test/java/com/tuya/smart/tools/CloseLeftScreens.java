package com.tuya.smart.tools;

import android.app.Activity;
import android.app.Instrumentation;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Closes the screens that the test before left open, before the next test's app starts: the app's
 * singletons (the MQTT channel, the home cache, the live bus) outlive a test in one process, and an
 * open screen keeps listening on them. Named in
 * META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
public class CloseLeftScreens implements TestEnvironmentLifecyclePlugin {

  @Override
  public void onSetupApplicationState() {
    ActivityLifecycleMonitor monitor;
    try {
      monitor = ActivityLifecycleMonitorRegistry.getInstance();
    } catch (IllegalStateException noTestBefore) {
      return;
    }
    Instrumentation instrumentation = new Instrumentation();
    for (Activity activity : monitor.getActivitiesInStage(Stage.RESUMED)) {
      instrumentation.callActivityOnPause(activity);
    }
    for (Stage stage : new Stage[] {Stage.RESUMED, Stage.PAUSED, Stage.STARTED, Stage.RESTARTED}) {
      for (Activity activity : monitor.getActivitiesInStage(stage)) {
        instrumentation.callActivityOnStop(activity);
      }
    }
    for (Stage stage : new Stage[] {Stage.RESUMED, Stage.PAUSED, Stage.STARTED, Stage.RESTARTED, Stage.CREATED, Stage.STOPPED}) {
      for (Activity activity : monitor.getActivitiesInStage(stage)) {
        instrumentation.callActivityOnDestroy(activity);
      }
    }
  }
}
