/*
 * Corrects a photo's orientation from its EXIF rotation tag. The angle is read from the file at
 * picPath, the pixels are loaded from the content Uri, and the image is rotated with a Matrix. The
 * rotated image then overwrites picPath as a quality-100 JPEG. Each step falls back to returning
 * the path or null instead of throwing.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 工具类
 */
public class BitmapUtils2 {

    /**
     * Returns picPath unchanged when it is empty, when the Uri gives no bitmap, or when the angle
     * is 0. Otherwise it returns saveBitmap's result, which is null if writing fails. EXIF comes
     * from the path but pixels come from the Uri, so both must name the same image.
     */
    public static String fixImageOrientation(String picPath, Uri selectedImage, Context context) {
        if (TextUtils.isEmpty(picPath)) {
            return picPath;
        }
        int angle = readExifRotation(picPath);
        Bitmap bitmap = loadBitmap(selectedImage, context);
        if (bitmap == null) {
            return picPath;
        }
        // An angle of 0 leaves newBitmap null, which skips the save below and leaves the file
        // untouched.
        Bitmap newBitmap = angle == 0 ? null : rotateBitmap(angle, bitmap);
        // Breaking out of this labeled block is the only way to reach the unchanged-path return
        // after a bitmap was loaded.
        these:
        {
            if (newBitmap == null) {
                break these;
            }
            return saveBitmap(newBitmap, picPath);
        }
        return picPath;
    }

    /**
     * Maps the EXIF orientation tag to degrees: ORIENTATION_ROTATE_90 gives 90, and so on. Normal,
     * mirrored or absent tags and unreadable files all give 0.
     */
    public static int readExifRotation(String fileName) {
        int angle = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(fileName);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch(orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
                default:
            }
        } catch (IOException e) {
            e.printStackTrace();
            angle = 0;
        }
        return angle;
    }


    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate((float) angle);

        Bitmap rotatedBitmap;
        try {
            // For 90 or 270 degrees the new bitmap's width and height are swapped relative to the
            // source, e.g. 4000x3000 becomes 3000x4000.
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            rotatedBitmap = null;
        }

        if (rotatedBitmap == null) {
            rotatedBitmap = bitmap;
        }

        // The source is recycled only when a distinct bitmap is returned, so the caller never
        // receives a recycled bitmap.
        if (bitmap != rotatedBitmap) {
            bitmap.recycle();
        }

        return rotatedBitmap;
    }

    /**
     * Returns picPath on success and null when compress reports false or the write throws. Null or
     * empty inputs return early without touching the bitmap.
     */
    public static String saveBitmap(Bitmap bitmap, String picPath) {
        if (bitmap == null) {
            return picPath;
        } else if (TextUtils.isEmpty(picPath)) {
            return picPath;
        } else {
            FileOutputStream out = null;

            String result;
            try {
                out = new FileOutputStream(picPath);
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out) ? picPath : null;
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            } finally {
                // The finally block runs after the return too, so the stream is closed and the
                // bitmap recycled on both success and failure; callers must not use the bitmap
                // afterwards.
                try {
                    if (out != null) {
                        out.close();
                    }

                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                } catch (Exception closeError) {
                    closeError.printStackTrace();
                }

            }

            return result;
        }
    }

    /**
     * Decodes the full image through the content resolver; any exception is logged and turns into
     * a null result.
     */
    public static Bitmap loadBitmap(Uri uri, Context context) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
