/*
 * Robolectric tests, run with native graphics, for two views. The slider test drags the thumb a
 * short way and then past the track's end. After each release the main looper runs for 500 ms, so
 * any animation has finished before the thumb's translation is read. The texture test draws a 2x2
 * red bitmap through a map matrix and checks one pixel inside its mapped area and one outside.
 */
package com.tuya.smart.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tuya.reactnativesweeper.view.sweepercommon.texture.TextureView;
import com.tuya.smart.camera.uiview.slideunlock.SlideUnlockView;

import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraWidgetsTest {

  private SlideUnlockView slider(boolean[] unlocked) {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    SlideUnlockView view = new SlideUnlockView(activity);
    // A fixed 640 by 112 size gives the track a known width, which the 2000 px drag overshoots.
    activity.setContentView(view, new FrameLayout.LayoutParams(640, 112));
    view.setOnSwipeUnlockListener(() -> unlocked[0] = true);
    // Idling lets layout finish before any touch is sent.
    shadowOf(Looper.getMainLooper()).idle();
    return view;
  }

  private static void touch(View v, int action, float x) {
    // Down time and event time are both 0 and y is fixed at 10; only the action and x vary.
    v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
  }

  @Test
  public void aFullSlideUnlocksAndAShortOneSpringsBack() {
    boolean[] unlocked = {false};
    SlideUnlockView view = slider(unlocked);
    touch(view.clThumb, MotionEvent.ACTION_DOWN, 10);
    // Moving 90 px from the down point is a short slide, so the thumb must come back to 0 with no
    // unlock.
    touch(view.clThumb, MotionEvent.ACTION_MOVE, 100);
    touch(view.clThumb, MotionEvent.ACTION_UP, 100);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    assertEquals(0f, view.clThumb.getTranslationX(), 0.01f);
    assertFalse(unlocked[0]);

    touch(view.clThumb, MotionEvent.ACTION_DOWN, 10);
    // Dragging to x 2000, well past the 640 px track, counts as a full slide.
    touch(view.clThumb, MotionEvent.ACTION_MOVE, 2000);
    touch(view.clThumb, MotionEvent.ACTION_UP, 2000);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    assertTrue(unlocked[0]);
    // After the unlock the thumb stays far along the track instead of springing back.
    assertTrue(view.clThumb.getTranslationX() > 400);
  }

  @Test
  public void theTextureIsDrawnThroughTheMapMatrix() {
    TextureView view = new TextureView(Robolectric.buildActivity(Activity.class).setup().get());
    Bitmap texture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
    texture.eraseColor(Color.RED);
    view.setTextureBitmap(texture);
    Matrix matrix = new Matrix();
    // Scale then translate maps x to 5x + 10 and y the same way, so the 2x2 bitmap covers 10 to 20
    // on each axis.
    matrix.postScale(5, 5);
    matrix.postTranslate(10, 10);
    view.onMatrixChanged(matrix, new Matrix());
    Bitmap screen = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(screen));
    // Point (15, 15) lies inside the mapped square, while (5, 5) lies outside it and stays
    // transparent 0.
    assertEquals(Color.RED, screen.getPixel(15, 15));
    assertEquals(0, screen.getPixel(5, 5));
  }
}
