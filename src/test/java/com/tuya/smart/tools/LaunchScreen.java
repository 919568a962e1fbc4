package com.tuya.smart.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.common.light.LoginRequest;
import com.tuya.smart.common.light.LoginResult;
import com.tuya.smart.common.light.ServiceLocator;
import com.tuya.smart.login.sdk.api.IBizManager;
import com.tuya.smart.login.sdk.api.callback.ILoginSdkCallback;
import com.tuya.smart.login.sdk.api.exception.TYLoginSdkException;
import com.tuya.smart.stubs.CloudStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test of the suite (no *Test name): run by {@link Start}. Boots the launcher, lets the
 * startup flow route on, opens each screen it starts, then prints the last one and draws it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class LaunchScreen {

  @Test
  public void launch() throws Exception {
    Activity activity = launch(RuntimeEnvironment.getApplication());
    View root = activity.getWindow().getDecorView();
    System.out.println("Screen: " + activity.getClass().getName());
    dump(root, "");
    File png = new File(System.getProperty("screen.png", "target/screen.png"));
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (OutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screenshot: " + png.getAbsolutePath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
  }

  /**
   * Starts the cloud and MQTT stand-ins with the seed's user logged in, then the launcher, and
   * follows the screens it starts; returns the last one.
   */
  public static Activity launch(Application app) throws Exception {
    logIn(CloudStandIn.start().user());
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    if (intent == null) throw new IllegalStateException("no launcher activity in the manifest");
    Activity activity = null;
    while (intent != null) {
      @SuppressWarnings("unchecked")
      Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
      activity = Robolectric.buildActivity(cls, intent).setup().get();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
      intent = shadowOf(app).getNextStartedActivity();
    }
    // the stand-ins answer on their own threads: give the last screen 3 s of real time to show them
    for (int i = 0; i < 100; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
      Thread.sleep(30);
    }
    return activity;
  }

  /** Logs the seed's user in through the app's own password login, as the user would. */
  private static void logIn(JSONObject user) throws InterruptedException {
    IBizManager biz = ServiceLocator.getService(IBizManager.class.getName());
    AtomicReference<Object> answer = new AtomicReference<>();
    biz.getUseCases().getLoginUseCase().login(
        new LoginRequest(user.getString("username"), user.getString("password"), user.getString("phoneCode"), null, null),
        new ILoginSdkCallback<LoginResult>() {
          @Override
          public void onSuccess(LoginResult result) {
            answer.set(result);
          }

          @Override
          public void onError(TYLoginSdkException e) {
            answer.set(e);
          }
        });
    for (int i = 0; i < 500 && answer.get() == null; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    if (!(answer.get() instanceof LoginResult)) {
      throw new IllegalStateException("the seed's user could not log in: " + answer.get());
    }
  }

  private static void dump(View v, String indent) {
    if (v.getVisibility() != View.VISIBLE) return;
    StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
    if (v.getId() != View.NO_ID) {
      try {
        line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
      } catch (RuntimeException ignored) {
        // id without a name
      }
    }
    line.append(String.format(" [%d,%d %dx%d]", v.getLeft(), v.getTop(), v.getWidth(), v.getHeight()));
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
      line.append(" \"").append(((TextView) v).getText()).append('"');
    }
    System.out.println(line);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
    }
  }
}
