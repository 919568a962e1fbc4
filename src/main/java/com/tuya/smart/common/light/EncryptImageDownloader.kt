/*
 * Downloads one encrypted image with the shared OkHttp client, decrypts it into an EncryptImage
 * folder under the app's external pictures directory and reports the outcome through the callbacks
 * on an ImageDownLoadBean. Callers set the bean with setDownloadBean, then call startDownload, and
 * cancel stops the latest request. On success a media scan of the file is queued and a map with
 * success=true goes to the success callback, while transport or HTTP errors pass an empty string
 * to the failure callback.
 */
package com.tuya.smart.common.light

import android.os.Environment
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.tuya.smart.android.network.TuyaSmartNetWork
import com.tuya.smart.rnplugin.tyrctencryptimagedownloadmanager.bean.ImageDownLoadBean
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class EncryptImageDownloader(reactContext: ReactApplicationContext) {

    private val imageDir: String = reactContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + File.separator + "EncryptImage"

    /**
     * Holds only the latest request; each startDownload replaces it, so cancel cannot stop an
     * earlier one.
     */
    private var call: Call? = null

    private var downloadBean: ImageDownLoadBean? = null

    fun cancel() {
        if (call != null && !call!!.isCanceled()) {
            call!!.cancel()
        }
    }

    fun setDownloadBean(bean: ImageDownLoadBean) {
        downloadBean = bean
    }

    fun startDownload() {
        if (downloadBean == null) {
            return
        }
        // Captured so the callbacks keep using this bean even if setDownloadBean is called again
        // before the response arrives.
        val bean = downloadBean
        val request: Request? = Request.Builder().url(downloadBean!!.getImagePath()).build()
        call = TuyaSmartNetWork.getOkHttpClient().newCall(request)
        call?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                val failureCb = bean!!.getFailureCb()
                failureCb?.run { this("") }
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body()
                if (!response.isSuccessful) {
                    body?.close()
                    val failureCb = bean!!.getFailureCb()
                    failureCb?.run { this("") }
                    return
                }
                if (body != null) {
                    // Named by task id, so task 7 is written to image-7.jpg inside imageDir.
                    val imageFile = File(imageDir, File.separator + "image-" + bean!!.getTaskId() + ".jpg")
                    ImageDecryptor.decrypt(bean.getEncryptKey(), body!!.byteStream(), imageFile)

                    BackgroundExecutor.getExecutor().execute(Runnable { MediaScanner.getInstance().scanFile(imageFile.path, "image/jpg") })

                    val result = Arguments.createMap()
                    result.putBoolean("success", true)
                    val successCb = bean.getSuccessCb()
                    successCb?.run { this(result) }

                }
            }
        })


    }

}
