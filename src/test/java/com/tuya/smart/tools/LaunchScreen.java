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
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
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

  /** Starts the launcher and follows the screens it starts; returns the last one. */
  public static Activity launch(Application app) throws Exception {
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
    return activity;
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
