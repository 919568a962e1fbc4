/*
 * Tests the camera's local album viewer against CameraDeviceStandIn. Setup clears the per-device
 * registry and puts two JPEGs and one video in album ALBUM of device cam1. It also puts matching
 * entries in AlbumMediaCache, which the viewer opened by open(position) pages through. The tests
 * follow a file as it downloads with progress into the origin directory, then paging, sharing
 * through a content URI, and deleting on the camera and on disk. They also check that tearing the
 * viewer down cancels a download and that the model deletes in batches of forty. await advances
 * the main looper 100 ms at a time and sleeps 20 ms of real time between rounds so background work
 * can run. It gives up after 300 rounds and fails the test.
 */
package com.tuya.smart.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.viewpager2.widget.ViewPager2;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.camera.camerasdk.CameraDeviceStandIn;
import com.tuya.smart.common.light.AlbumMediaCache;
import com.tuya.smart.common.light.SnapshotNameHelper;
import com.tuya.smart.ipc.camera.ui.R;
import com.tuya.smart.ipc.localphotovideo.activity.LocalAlbumContentActivity;
import com.tuya.smart.ipc.localphotovideo.bean.LocalAlbumBean;
import com.tuya.smart.ipc.localphotovideo.bean.MediaContentBean;
import com.tuya.smart.ipc.localphotovideo.model.LocalAlbumContentModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalAlbumTest {
  private static final String DEV = "cam1";
  private static final String ALBUM = "ipc_emergency_record";
  private CameraDeviceStandIn camera;

  @Before
  public void putPhotosOnTheCamera() {
    // Clearing first keeps files and delete batches from an earlier test out of this one.
    CameraDeviceStandIn.clear();
    camera = CameraDeviceStandIn.get(DEV);
    List<MediaContentBean> list = new ArrayList<>();
    for (String name : new String[] {"p1.jpg", "p2.jpg", "v1.mp4"}) {
      // Photos get an encoded image; the video gets a four-byte array.
      camera.album(ALBUM).put(name, name.endsWith("jpg") ? jpeg() : new byte[] {0, 0, 0, 24});
      // The thumbnail name maps ".mp4" to ".jpg", so "v1.mp4" gets "v1.jpg" while each photo keeps
      // its own name. The type is 1 for photos and 2 for the video, and all three share one
      // timestamp.
      list.add(new LocalAlbumBean(name, name.replace(".mp4", ".jpg"), name.endsWith("jpg") ? 1 : 2, 1_700_000_000_000L));
    }
    AlbumMediaCache.setMediaList(list);
  }

  private static byte[] jpeg() {
    // A 32×24 frame filled with blue and encoded at quality 90.
    Bitmap frame = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
    frame.eraseColor(Color.BLUE);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
    return out.toByteArray();
  }

  private static void await(BooleanSupplier done) throws InterruptedException {
    // At most 300 rounds of 100 ms each, so the looper clock advances up to 30 s before the final
    // assert fails.
    for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(20);
    }
    assertTrue(done.getAsBoolean());
  }

  private ActivityController<LocalAlbumContentActivity> open(int position) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalAlbumContentActivity.class)
        .putExtra("devId", DEV).putExtra("albumName", ALBUM).putExtra("position", position);
    return Robolectric.buildActivity(LocalAlbumContentActivity.class, intent).setup();
  }

  @Test
  public void theAlbumDownloadsPagesSharesAndDeletes() throws Exception {
    LocalAlbumContentActivity page = open(0).get();
    File original = new File(SnapshotNameHelper.getOriginDir(DEV), "p1.jpg");
    ProgressBar progress = page.findViewById(R.id.album_download_progress);
    // The first wait sees the bar running; the second sees the file written and the bar hidden.
    await(() -> progress.getVisibility() == View.VISIBLE && progress.getProgress() > 0);
    await(() -> original.length() > 0 && progress.getVisibility() == View.GONE);

    ViewPager2 pager = page.findViewById(R.id.album_viewpager2);
    // One page for each of the three cached entries.
    assertEquals(3, pager.getAdapter().getItemCount());
    pager.setCurrentItem(1, false);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("p2.jpg", ((LocalAlbumBean) page.getMCurrentMediaBean()).getFilename());
    // Paging back to item 0 makes the share and delete below act on p1.jpg.
    pager.setCurrentItem(0, false);
    shadowOf(Looper.getMainLooper()).idle();

    page.findViewById(R.id.album_share).performClick();
    Intent share = shadowOf(page).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, share.getAction());
    // The shared URI is built from the provider authority, the device id, the origin directory and
    // the file name.
    assertEquals("content://com.tuya.smart.provider/camera/cam1/origin/p1.jpg",
        ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).toString());

    page.findViewById(R.id.album_delete).performClick();
    Dialog confirm = ShadowDialog.getLatestDialog();
    confirm.findViewById(com.tuya.smart.uispecs.R.id.tv_confirm).performClick();
    await(() -> !original.exists());
    // One delete batch holding only p1.jpg reached the camera. The file is gone from both the
    // camera album and the local disk, and the adapter then drops to two pages.
    assertEquals(Arrays.asList(Arrays.asList("p1.jpg")), camera.deleteBatches);
    assertFalse(camera.album(ALBUM).containsKey("p1.jpg"));
    await(() -> pager.getAdapter().getItemCount() == 2);
  }

  @Test
  public void leavingTheViewerCancelsTheDownload() throws Exception {
    ActivityController<LocalAlbumContentActivity> controller = open(1);
    ProgressBar progress = controller.get().findViewById(R.id.album_download_progress);
    // The download is caught after reaching 30 and before it can finish. The activity is then
    // taken through pause, stop and destroy, and two more seconds of looper time pass so any
    // leftover work would have run.
    await(() -> progress.getProgress() >= 30);
    controller.pause().stop().destroy();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    // No file may remain for p2.jpg after the download was cancelled.
    assertFalse(new File(SnapshotNameHelper.getOriginDir(DEV), "p2.jpg").exists());
  }

  @Test
  public void manyFilesAreDeletedOnTheCameraInBatchesOfForty() throws Exception {
    // 95 names should split into batches of 40, 40 and 15.
    List<String> names = new ArrayList<>();
    for (int i = 0; i < 95; i++) {
      names.add("f" + i + ".jpg");
    }
    LocalAlbumContentModel model = new LocalAlbumContentModel(RuntimeEnvironment.getApplication(), new SafeHandler(), DEV, ALBUM);
    List<List<String>> deleted = new ArrayList<>();
    // The callback runs once per batch. It returns kotlin.Unit because it implements a Kotlin
    // function type.
    model.deleteAlbumFiles(names, files -> {
      deleted.add(files);
      return kotlin.Unit.INSTANCE;
    });
    await(() -> deleted.size() == 3);
    assertEquals(Arrays.asList(40, 40, 15), Arrays.asList(camera.deleteBatches.get(0).size(), camera.deleteBatches.get(1).size(), camera.deleteBatches.get(2).size()));
  }
}
