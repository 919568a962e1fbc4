/*
 * Drives the gesture-password grid with synthetic touches at the centres of its points, then
 * checks the code it reports and each point's state. Touches go straight to grid.drawl, and the
 * code arrives through the callback given to setParentView; it is kept in a one-slot array because
 * a lambda can only capture effectively final locals.
 */
package com.tuya.smart.personal_gesture_password;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tuya.smart.common.light.GesturePoint;
import com.tuya.smart.personal_gesture_password.view.ContentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GestureGridTest {

  private static void touch(View view, int action, GesturePoint point) {
    long now = SystemClock.uptimeMillis();
    // A single-pointer event at the point's centre, with down and event times both set to now and
    // no meta state; it is recycled once dispatched.
    MotionEvent event = MotionEvent.obtain(now, now, action, point.getCenterX(), point.getCenterY(), 0);
    view.dispatchTouchEvent(event);
    event.recycle();
  }

  @Test
  public void aFingerThroughTheCellsGivesTheirNumbersAndAnErrorMarksThem() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    FrameLayout parent = new FrameLayout(activity);
    activity.setContentView(parent);
    parent.layout(0, 0, 480, 800);
    ContentView grid = new ContentView(activity);
    String[] code = new String[1];
    grid.setParentView(parent, input -> code[0] = input);

    // Touching indexes 0, 1, 2 and 5 yields "1236", so the reported code lists each point's index
    // plus one, in touch order.
    touch(grid.drawl, MotionEvent.ACTION_DOWN, grid.list.get(0));
    for (int i : new int[]{1, 2, 5}) {
      touch(grid.drawl, MotionEvent.ACTION_MOVE, grid.list.get(i));
    }
    touch(grid.drawl, MotionEvent.ACTION_UP, grid.list.get(5));
    assertEquals("1236", code[0]);
    assertEquals(GesturePoint.STATE_SELECTED, grid.list.get(2).getPointState());

    // After setInputError the selected point 5 shows the error state and the untouched point 4
    // stays normal; clearScreen then returns point 5 to normal.
    grid.setInputError();
    assertEquals(GesturePoint.STATE_ERROR, grid.list.get(5).getPointState());
    assertEquals(GesturePoint.STATE_NORMAL, grid.list.get(4).getPointState());
    grid.clearScreen();
    assertEquals(GesturePoint.STATE_NORMAL, grid.list.get(5).getPointState());
  }
}
