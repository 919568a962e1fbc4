package com.tuya.smart.common.light;

import android.content.Context;

import java.io.File;

/**
 * Where a camera's album files are kept on the phone, each directory ending with a separator:
 * originals, previews and list thumbnails under &lt;external files&gt;/Camera/&lt;devId&gt;/.
 */
public final class SnapshotNameHelper {

    private SnapshotNameHelper() {
    }

    public static String getOriginDir(String devId) {
        return dir(devId, "origin");
    }

    public static String getPreviewDir(String devId) {
        return dir(devId, "preview");
    }

    public static String getThumbnailDir(String devId) {
        return dir(devId, "thumbnail");
    }

    private static String dir(String devId, String kind) {
        Context context = AppContextHolder.getAppContext();
        File base = context.getExternalFilesDir(null);
        File dir = new File(base == null ? context.getFilesDir() : base, "Camera" + File.separator + devId + File.separator + kind);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
