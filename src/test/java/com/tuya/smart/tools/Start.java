package com.tuya.smart.tools;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app: boots the launcher Activity inside Robolectric's sandbox (via JUnit, the only
 * public way into the sandbox), prints the screen's view tree and writes target/screen.png.
 * Run: mvn -q test-compile exec:java
 */
public final class Start {
  public static void main(String[] args) {
    Result result = new JUnitCore().run(LaunchScreen.class);
    for (Failure f : result.getFailures()) {
      System.err.println(f.getTrace());
    }
    System.exit(result.wasSuccessful() ? 0 : 1);
  }
}
