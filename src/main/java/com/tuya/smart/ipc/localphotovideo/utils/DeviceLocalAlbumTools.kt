package com.tuya.smart.ipc.localphotovideo.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.DraweeView
import io.reactivex.Observable
import java.io.File

/**
 * The album files kept on the phone: checks, deletes, and shows them in a DraweeView.
 */
class DeviceLocalAlbumTools {

    /** Told of album changes by the tools it is attached to. */
    interface AlbumCallback

    var callback: AlbumCallback? = null
        private set

    fun attach(callback: AlbumCallback) {
        this.callback = callback
    }

    companion object {
        private const val MAX_SIDE = 1920

        @JvmStatic
        fun deleteLocalFile(path: String): Boolean = File(path).delete()

        /** A file that exists and is not empty. */
        @JvmStatic
        fun isValidFile(path: String): Boolean = File(path).let { it.isFile && it.length() > 0 }

        /** A valid file this app may read. */
        @JvmStatic
        fun isReadableFile(path: String): Boolean = isValidFile(path) && File(path).canRead()

        /**
         * Emits true after showing the picture at path in the view, false when there is no
         * readable picture there. Runs where it is subscribed (the main thread).
         */
        @JvmStatic
        fun loadThumbnail(view: DraweeView<GenericDraweeHierarchy>, path: String): Observable<Boolean> =
            Observable.fromCallable {
                val bitmap = if (isValidFile(path)) decode(path) else null
                if (bitmap != null) {
                    view.hierarchy.setImage(BitmapDrawable(view.resources, bitmap), 1f, true)
                }
                bitmap != null
            }

        /** Hands the decoded picture (null when unreadable) to result. */
        @JvmStatic
        fun loadBitmap(path: String, result: (Bitmap?) -> Unit) {
            result(if (isValidFile(path)) decode(path) else null)
        }

        private fun decode(path: String): Bitmap? {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(path, bounds)
            var sample = 1
            while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) sample *= 2
            return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
        }
    }
}
