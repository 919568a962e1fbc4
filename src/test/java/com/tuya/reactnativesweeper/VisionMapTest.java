/*
 * Robolectric tests of the sweeper vision map view, run with native graphics so drawn pixels can
 * be read back. Each test builds an activity and subscribes to SweeperMapStateManager before
 * creating the view. It then idles the main looper after every step that posts work, and checks
 * the state-change notices, the fitted scale, point mapping and drawn colours.
 */
package com.tuya.reactnativesweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;

import com.tuya.reactnativesweeper.bean.PointInfo;
import com.tuya.reactnativesweeper.manager.SweeperMapStateManager;
import com.tuya.reactnativesweeper.view.visionmap.TYRCTVisionView;
import com.tuya.smart.stubs.ReactHostStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisionMapTest {

  /** The ids of the maps whose state changes from now on. */
  private static List<String> mapStateChanges() {
    List<String> changed = new ArrayList<>();
    // Registered on the shared singleton manager; nothing here removes the listener afterwards.
    SweeperMapStateManager.getInstance().addListener(new SweeperMapStateManager.MapStateListener() {
      @Override
      public void onMapStateChanged(String mapId) {
        changed.add(mapId);
      }

      @Override
      public void onMapClick(String mapId, PointF pointInMap) {
      }
    });
    return changed;
  }

  @Test
  public void theMapCellsAreFittedIntoTheViewAndDrawn() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    List<String> changed = mapStateChanges();
    TYRCTVisionView map = new ReactHostStandIn(activity).createVisionView(activity, "map1", 200, 200);
    // Runs the view's posted setup before the radius and points are given.
    shadowOf(Looper.getMainLooper()).idle();
    map.setRadius(1f);
    // Two cells at opposite ends of the 0..9 range, so the map spans a 10 by 10 grid.
    map.drawGlobalData(Arrays.asList(new PointInfo(0, 0, Color.RED), new PointInfo(9, 9, Color.BLUE)));
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(map.isInitMap());
    assertEquals(10f, map.getMapPreScale(), 0.01f);
    // Exactly one state notice, for map1, across setup, radius and data.
    assertEquals(Arrays.asList("map1"), changed);
    // View point (30,30) maps back to map x 1.5.
    PointF cell = map.calculateXYInMap(new PointF(30, 30));
    assertEquals(1.5f, cell.x, 0.01f);
    Bitmap screen = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
    map.draw(new Canvas(screen));
    // Cell 0 is drawn around pixel (10,10) and cell 9 around (190,190), the corners of the 200 px
    // view.
    assertEquals(Color.RED, screen.getPixel(10, 10));
    assertEquals(Color.BLUE, screen.getPixel(190, 190));
    // Zero is a fully transparent pixel: the space between the two cells stays undrawn.
    assertEquals(0, screen.getPixel(100, 100));
  }

  @Test
  public void aZoomGivenBeforeTheRadiusIsDoneOnceTheRadiusComes() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    List<String> changed = mapStateChanges();
    TYRCTVisionView map = new ReactHostStandIn(activity).createVisionView(activity, "map2", 200, 200);
    shadowOf(Looper.getMainLooper()).idle();
    // The zoom is asked for before any radius exists, so the view holds it back.
    map.scale(2f, new PointF(5, 5));
    map.drawGlobalData(Arrays.asList(new PointInfo(0, 0, Color.RED), new PointInfo(9, 9, Color.BLUE)));
    shadowOf(Looper.getMainLooper()).idle();
    map.setRadius(1f);
    // The two-second idle lets the held zoom, started once the radius arrives, run to its end.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

    // the radius is told, then the finished zoom
    assertEquals(Arrays.asList("map2", "map2"), changed);
  }
}
