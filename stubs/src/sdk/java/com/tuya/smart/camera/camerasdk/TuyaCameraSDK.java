// Stand-in for the camera P2P SDK (not served): its entry, with the thumbnail maker.
package com.tuya.smart.camera.camerasdk;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class TuyaCameraSDK {

    private TuyaCameraSDK() {
    }

    public static ITuyaSmartCameraP2P createCameraP2P(String devId) {
        return new CameraP2PStandIn(devId);
    }

    /** Writes the first frame of an mp4 as a JPEG; 0 on success, -1 when no frame can be read. */
    public static int genMp4Thumbnail(String mp4Path, String thumbnailPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mp4Path);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return -1;
            }
            new File(thumbnailPath).getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(thumbnailPath)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return 0;
        } catch (RuntimeException | IOException e) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
                // nothing held
            }
        }
    }
}
