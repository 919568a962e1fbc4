package com.tuya.smart.tools;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Waiting in the tests for the app's main looper, where the cloud stand-in's answers arrive. */
public final class MainLooper {

  private MainLooper() {
  }

  /** Runs the main looper, moving its clock on by stepMillis a round, until done holds; fails after 10 s. */
  public static void await(BooleanSupplier done, long stepMillis) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
      Thread.sleep(10);
    }
    assertTrue("timed out", done.getAsBoolean());
  }

  /** Loads a home's detail from the cloud into the app's cache, as the home page does; null when refused. */
  public static HomeBean loadHome(long homeId) throws InterruptedException {
    AtomicReference<Object> result = new AtomicReference<>();
    TuyaLightSdk.newHomeInstance(homeId).getHomeDetail(new ITuyaHomeResultCallback() {
      @Override
      public void onSuccess(HomeBean bean) {
        result.set(bean);
      }

      @Override
      public void onError(String errorCode, String errorMsg) {
        result.set(errorCode);
      }
    });
    await(() -> result.get() != null, 20);
    return result.get() instanceof HomeBean ? (HomeBean) result.get() : null;
  }
}
