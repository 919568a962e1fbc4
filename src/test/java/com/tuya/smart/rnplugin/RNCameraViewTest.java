/*
 * Checks that RNCameraView opens a back camera and applies its props, and that takePhoto answers
 * its callback, under Robolectric with the CameraHardwareStandIn and ArgumentsStandIn shadows. The
 * first test registers a back camera and grants the camera permission. It then fires the surface
 * callbacks by hand and idles the main looper after each step, because the view's camera work
 * lands there. The second test grants nothing and expects an error code.
 */
package com.tuya.smart.rnplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.ReadableMap;
import com.tuya.smart.rnplugin.tyrctcameraviewmanager.camera.RNCameraView;
import com.tuya.smart.stubs.ArgumentsStandIn;
import com.tuya.smart.stubs.CameraHardwareStandIn;
import com.tuya.smart.stubs.ReactHostStandIn;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

/**
 * Native graphics mode lets BitmapFactory decode the real JPEG bytes. ArgumentsStandIn makes the
 * map passed to the callback a JavaOnlyMap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {CameraHardwareStandIn.class, ArgumentsStandIn.class})
public class RNCameraViewTest {

  // BitmapFactory returns null for bytes it cannot decode, so a bad photo ends in a
  // NullPointerException at getWidth.
  private static Bitmap decode(File file) throws IOException {
    byte[] jpeg = Files.readAllBytes(file.toPath());
    return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
  }

  @Test
  public void previewFlashAndPhotoGoBackThroughTheCallback() throws Exception {
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    // Camera id 0 is registered as back-facing so that the "back" prop has a camera to resolve to.
    ShadowCamera.addCameraInfo(0, back);
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    RNCameraView view = new ReactHostStandIn(activity).createCameraView(activity, "back", "on", "640x480");
    // The shadow surface never creates itself, so each registered callback is told surfaceCreated;
    // without this the camera is never opened.
    for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
      callback.surfaceCreated(view.getHolder());
    }
    shadowOf(Looper.getMainLooper()).idle();
    Camera camera = view.getCameraManager().getCamera();
    assertTrue(view.isCameraOpen());
    assertEquals(Camera.Parameters.FLASH_MODE_ON, camera.getParameters().getFlashMode());
    // 640 is the width part of the "640x480" size prop.
    assertEquals(640, camera.getParameters().getPictureSize().width);
    assertTrue(shadowOf(camera).isPreviewing());

    view.setFlashMode("off");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Camera.Parameters.FLASH_MODE_OFF, view.getCameraManager().getCamera().getParameters().getFlashMode());

    Object[][] answer = new Object[1][];
    view.takePhoto(args -> answer[0] = args);
    shadowOf(Looper.getMainLooper()).idle();
    assertNotNull(answer[0]);
    File photo = new File(Uri.parse(((ReadableMap) answer[0][0]).getString("url")).getPath());
    assertEquals(new File(activity.getExternalCacheDir(), "temp"), photo.getParentFile());
    assertEquals(48, decode(photo).getWidth());

    // Both calls are made before any idle, so the second one is asked while the first is still
    // pending; each must still get a map, not an error string.
    Object[][] queued = new Object[2][];
    view.takePhoto(args -> queued[0] = args);
    view.takePhoto(args -> queued[1] = args);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(queued[0][0] instanceof ReadableMap && queued[1][0] instanceof ReadableMap);
  }

  @Test
  public void withoutCameraPermissionAPhotoFails() {
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    Object[][] answer = new Object[1][];
    new ReactHostStandIn(activity).createCameraView(activity, "back", "off", "640x480").takePhoto(args -> answer[0] = args);
    // No idle follows takePhoto, so the failure must be delivered synchronously; otherwise
    // answer[0] is null and this line throws.
    assertEquals("E_TAKE_PICTURE_FAILED", answer[0][0]);
  }
}
