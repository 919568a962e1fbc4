package com.tuya.smart.common.light;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapSaveHelper {
    private static final String TAG = "BitmapSaveHelper";

    private BitmapSaveHelper() {
    }

    /** Saves the bitmap as a JPEG named fileName in dir; false when it could not be written. */
    public static boolean saveBitmap(Bitmap bitmap, String dir, String fileName) {
        File file = new File(dir, fileName);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "saveBitmap " + file, e);
            return false;
        }
    }
}
