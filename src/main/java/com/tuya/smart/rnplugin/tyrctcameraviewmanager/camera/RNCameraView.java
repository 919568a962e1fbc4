/*
 * Shows a hardware camera preview in a React Native view and takes queued photos. The property
 * setters and the creation of the surface all post to one LiveData. Its observer, bound to the
 * current activity's lifecycle, reopens the camera chosen by setType, then applies the flash mode
 * and one of four preset resolutions before restarting a YV12 preview. When the surface is
 * destroyed, the preview stops, the flash turns off and the camera is released. takePhoto puts
 * each request in a callback queue, and the picture callback works through it one shot at a time,
 * saving each JPEG to the cache and answering the oldest request.
 */
package com.tuya.smart.rnplugin.tyrctcameraviewmanager.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.tuya.smart.common.light.CameraPreviewController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class RNCameraView extends SurfaceView {
  public CameraPreviewController cameraManager;
  public String flashMode;
  public final MutableLiveData<Boolean> liveData = new MutableLiveData<>();
  /**
   * Stays -1 until setType runs, and while it is -1 the observer does not reopen the camera.
   */
  public int cameraId = -1;

  public String pictureSize;

  /**
   * Pending photo callbacks in request order. The head is the request the running capture answers,
   * and it is removed only when that capture finishes.
   */
  public ArrayList<Callback> pictureQueue = new ArrayList<>();

  public RNCameraView(Context context) {
    super(context);
    // Without camera permission the constructor stops here, so cameraManager stays null and
    // neither the observer nor the surface callback is registered. isCameraOpen then returns false
    // and takePhoto reports an error.
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
      return;
    }
    cameraManager = new CameraPreviewController(context);

    // The observer is bound only when the current activity is a LifecycleOwner. LiveData then
    // delivers changes only while that activity is started, and several posts made before one
    // delivery collapse into a single run of onChanged.
    if (((ThemedReactContext) getContext()).getCurrentActivity() instanceof LifecycleOwner) {
      liveData.observe((LifecycleOwner) ((ThemedReactContext) getContext()).getCurrentActivity(), new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
          if (null == cameraManager) {
            return;
          }
          // Each change releases and reopens the camera with the current id, so a switch between 0
          // and 1 takes effect. This needs the holder's surface, which is why surfaceCreated also
          // posts.
          if (cameraId != -1) {
            try {
              cameraManager.clearPreviewCallback();
              cameraManager.stopPreview();
              cameraManager.release();
              cameraManager.openCamera(getHolder(), cameraId);
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
          if (!TextUtils.isEmpty(flashMode) && cameraManager.isInitialized()) {
            // Flash on and auto are applied only to camera 0, which setType uses for "back". Off
            // is applied to either camera.
            if ("on".equals(flashMode) && cameraId == 0) {
              cameraManager.turnFlashOn();
            } else if ("off".equals(flashMode)) {
              cameraManager.turnFlashOff();
            } else if ("auto".equals(flashMode) && cameraId == 0) {
              cameraManager.turnFlashAuto();
            }
          }

          // Sizes and startPreview run only when pictureSize is set. A value outside the four
          // presets, or one missing from either list, leaves the sizes as they were but still
          // starts the preview. For example, "1280x720" sets both sizes to 1280 by 720 only if
          // both lists contain that exact pair.
          if (!TextUtils.isEmpty(pictureSize) && cameraManager.isInitialized()) {
            List<Camera.Size> pictureSizeList = cameraManager.getCamera().getParameters().getSupportedPictureSizes();
            List<Camera.Size> previewSizeList = cameraManager.getCamera().getParameters().getSupportedPreviewSizes();

            if ( "1920x1080".equals(pictureSize)&&checkSize(p1080.x, p1080.y, pictureSizeList)
                    && checkSize(p1080.x, p1080.y, previewSizeList)) {
              cameraManager.setPreviewSize(p1080.x, p1080.y);
              cameraManager.setPictureSize(p1080.x, p1080.y);


            } else if ("1280x720".equals(pictureSize)&&checkSize(p720.x, p720.y, pictureSizeList)
                    && checkSize(p720.x, p720.y, previewSizeList)) {
              cameraManager.setPreviewSize(p720.x, p720.y);
              cameraManager.setPictureSize(p720.x, p720.y);
            } else if ( "640x480".equals(pictureSize)&&checkSize(p480.x, p480.y, pictureSizeList)
                    && checkSize(p480.x, p480.y, previewSizeList)) {
              cameraManager.setPreviewSize(p480.x, p480.y);
              cameraManager.setPictureSize(p480.x, p480.y);
            }else if ("352x288".equals(pictureSize)&&checkSize(p228.x, p228.y, pictureSizeList)
                    && checkSize(p228.x, p228.y, previewSizeList)) {
              cameraManager.setPreviewSize(p228.x, p228.y);
              cameraManager.setPictureSize(p228.x, p228.y);
            }
            try {
              cameraManager.setPreviewFormat(ImageFormat.YV12);
            } catch (Exception e) {
              e.printStackTrace();
            }
            cameraManager.startPreview();
            for (Camera.Size size : cameraManager.camera.getParameters().getSupportedPreviewSizes()) {
              String s = size.width+" "+size.height;
            }
            for (Camera.Size size : cameraManager.camera.getParameters().getSupportedPictureSizes()) {
              String s = size.width+" "+size.height;
            }
          }
        }
      });
    }

    getHolder().addCallback(new SurfaceHolder.Callback() {
      @Override
      public void surfaceCreated(SurfaceHolder holder) {
        // Posting here makes the observer open the camera once a surface exists to preview on.
        liveData.postValue(true);
      }

      @Override
      public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

      }

      @Override
      public void surfaceDestroyed(SurfaceHolder holder) {
        if (null != cameraManager) {
          cameraManager.clearPreviewCallback();
          cameraManager.stopPreview();
          cameraManager.turnFlashOff();
          cameraManager.release();
        }
      }
    });
  }

  /**
   * This constructor creates no cameraManager and registers no callbacks, so the view never
   * previews and takePhoto answers with an error.
   */
  public RNCameraView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CameraPreviewController getCameraManager() {
    return cameraManager;
  }

  public void setFlashMode(String flashMode) {
    this.flashMode = flashMode;
    liveData.postValue(true);
  }

  public void setPictureSize(String pictureSize) {
    this.pictureSize = pictureSize;
    liveData.postValue(true);
  }

  public void setType(String type) {
    // Any type other than "front", including null, selects camera 0.
    cameraId = 0;
    if ("back".equals(type)) {
      cameraId = 0;
    } else if ("front".equals(type)) {
      cameraId = 1;
    }
    liveData.postValue(true);
  }

  public static final Point p1080 = new Point(1920, 1080);
  public static final Point p720 = new Point(1280, 720);
  public static final Point p480 = new Point(640, 480);
  public static final Point p228 = new Point(352, 288);

  /**
   * Only an exact width and height match counts, and a null or empty list gives false.
   */
  public boolean checkSize(int width, int height, List<Camera.Size> sizeList) {
    if (null == sizeList || sizeList.isEmpty()) {
      return false;
    }
    for (Camera.Size size : sizeList) {
      if (size.width == width && size.height == height) {
        return true;
      }
    }
    return false;
  }

  public int getCameraId() {
    return cameraId;
  }

  public boolean isCameraOpen() {
    if (null != cameraManager) {
      return cameraManager.isOpened();
    }
    return false;
  }

  public Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
    @Override
    public void onPictureTaken(byte[] bytes, Camera camera) {
      try {
        // Rotates the decoded JPEG by 90 degrees for camera 0 and by -90 degrees for any other id.
        Bitmap bitmap = rotateBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length), cameraId == 0 ? 90 : -90);
        File file = saveBitmap(bitmap);
        // Restarts the preview, which the camera stops after taking a picture, before any further
        // capture is started.
        camera.startPreview();
        if (null != file) {
          String filePath = Uri.fromFile(file).toString();
          WritableMap map = Arguments.createMap();
          map.putString("url", filePath);
          // the request being answered is still at the head of the queue
          if (pictureQueue.size() > 1) {
            // When more requests wait, the next capture starts before the head is answered, so
            // isTaking stays true and new takePhoto calls only join the queue.
            cameraManager.getCamera().takePicture(null, null, pictureCallback);
          } else {
            isTaking.getAndSet(false);
          }
          Callback callback = pictureQueue.get(0);
          if (null != callback) {
            pictureQueue.remove(callback);
            callback.invoke(map);
          }
        } else {
          // A failed save goes to the catch block, which answers the oldest request with
          // E_TAKE_PICTURE_FAILED.
          throw new IOException("save picture failed");
        }
      } catch (Exception e) {
        // Clearing the flag lets the next takePhoto call start a capture itself.
        isTaking.getAndSet(false);
        if (!pictureQueue.isEmpty()) {
          Callback callback = pictureQueue.remove(0);
          if (null != callback) {
            callback.invoke("E_TAKE_PICTURE_FAILED", String.valueOf(e.getMessage()));
          }
        }
      }
    }
  };

  /**
   * alpha is in degrees. If creating the rotated copy throws, the unrotated bitmap is returned.
   */
  public static Bitmap rotateBitmap(Bitmap origin, int alpha) {
    Matrix matrix = new Matrix();
    matrix.postRotate(alpha);
    try {
      return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    } catch (Exception e) {
      return origin;
    }
  }

  @Nullable
  private File saveBitmap(Bitmap bitmap) {
    // Files are written as temp/<current milliseconds>.jpg under the external cache directory at
    // JPEG quality 100. Any exception while writing returns null instead of a file.
    File tempDir = new File(getContext().getExternalCacheDir().getAbsolutePath() + File.separator + "temp");
    if (!tempDir.exists()) {
      tempDir.mkdir();
    }
    String filePath = tempDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
    File file = null;
    try {
      file = new File(filePath);
      try (FileOutputStream out = new FileOutputStream(file)) {
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.flush();
      }
    } catch (Exception e) {
      e.printStackTrace();
      file = null;
    }
    return file;
  }

  /**
   * True from the first queued request until the picture callback finds nothing queued behind the
   * head, or until a capture fails.
   */
  public final AtomicBoolean isTaking = new AtomicBoolean();

  public void takePhoto(Callback callback) {
    if (null == cameraManager) {
      callback.invoke("E_TAKE_PICTURE_FAILED", "cameraManager is null");
      return;
    }
    // While a capture is running the callback is only queued, and the picture callback starts the
    // capture that answers it once it reaches the head.
    if (isTaking.get()) {
      pictureQueue.add(callback);
    } else {
      pictureQueue.add(callback);
      cameraManager.getCamera().takePicture(null, null, pictureCallback);
    }
    isTaking.getAndSet(true);
  }
}
