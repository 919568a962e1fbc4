/*
 * Shows and caches one device's album media. A local original is shown if present. Otherwise a
 * preview is shown, the original is downloaded from the camera, and then the original is displayed
 * and the preview and thumbnail files are rebuilt. Photos go through downloadOrigin and videos
 * through loadCachedOrigin. Each returns an Observable that hops between the main and io threads
 * around DeviceLocalAlbumTools.loadThumbnail steps, and loadOriginImg subscribes to it. Progress
 * reaches the base class as numeric codes through resultSuccess and resultError.
 */
package com.tuya.smart.ipc.localphotovideo.model

import android.annotation.SuppressLint
import android.content.Context
import android.media.ThumbnailUtils
import com.alibaba.fastjson.JSON
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.DraweeView
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.camera.camerasdk.TuyaCameraSDK
import com.tuya.smart.camera.camerasdk.typlayer.callback.FileDownLoadProgressCallBack
import com.tuya.smart.camera.camerasdk.typlayer.callback.FileDownloadFinishCallBack
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack
import com.tuya.smart.common.light.BitmapSaveHelper
import com.tuya.smart.common.light.SnapshotNameHelper
import com.tuya.smart.ipc.localphotovideo.bean.DownloadAlbumFiledBean2
import com.tuya.smart.ipc.localphotovideo.bean.LocalAlbumBean
import com.tuya.smart.ipc.localphotovideo.utils.DeviceLocalAlbumTools
import com.tuya.smart.ipc.localphotovideo.utils.LoadOriginImgCallback
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class LocalAlbumContentModel : AbsLocalAlbumModel, ILocalAlbumContentModel {

    companion object {

    }

    private val previewDir: String //预览图
    private val originDir: String //存放图片/视频原图
    private val thumbnailDir: String //视频列表缩略图
    private val albumTools = DeviceLocalAlbumTools()

    constructor(ctx: Context, handler: SafeHandler, devId: String, albumName: String) : super(ctx, handler, devId, albumName) {
        previewDir = SnapshotNameHelper.getPreviewDir(devId)
        originDir = SnapshotNameHelper.getOriginDir(devId)
        thumbnailDir = SnapshotNameHelper.getThumbnailDir(devId)
        // Links the helper to this model once the directory fields are set.
        albumTools.attach(this)
    }

    override fun onDestroy() {

    }

    override fun deleteFile(mediaBean: LocalAlbumBean) {
        val deleteFiles = ArrayList<String>()
        deleteFiles.add(mediaBean.filename)
        // The device copy is removed first, and the local copies are removed only in the callback
        // that deleteAlbumFiles invokes.
        deleteAlbumFiles(deleteFiles) { deleteFiles(mediaBean) }
    }

    private fun deleteFiles(bean: LocalAlbumBean) {
        bean.run {
            // The original is stored under filename, while the preview and list thumbnail are
            // stored under thumbnailName.
            DeviceLocalAlbumTools.deleteLocalFile(originDir + filename)
            DeviceLocalAlbumTools.deleteLocalFile(previewDir + thumbnailName)
            DeviceLocalAlbumTools.deleteLocalFile(thumbnailDir + thumbnailName)
        }
    }

    @SuppressLint("CheckResult")
    override fun loadOriginImg(albumName: String, ig: DraweeView<GenericDraweeHierarchy>, bean: LocalAlbumBean) {
        // Maps loading events to result codes: start 103, progress 100 with the percentage,
        // failure 102 with the message, finish 101, preview shown 104 with its result, and
        // original shown 105 or not shown 106.
        val callback: LoadOriginImgCallback = object : LoadOriginImgCallback {
            override fun onDownloadStart() {
                resultSuccess(103, null)
            }

            override fun onDownloadProgress(progress: Int) {
                resultSuccess(100, progress)
            }

            override fun onDownloadFailed(errMsg: String) {
                resultError(102, null, errMsg)
            }

            override fun onDownloadFinish() {
                resultSuccess(101, null)
            }

            override fun onThumbnailShow(result: Boolean) {
                resultSuccess(104, result)
            }

            override fun onOriginShow(result: Boolean) {
                if (result)
                    resultSuccess(105, null)
                else {
                    resultSuccess(106, null)
                }
            }
        }
        // Videos take the cached-original path, and every other bean takes the photo download
        // path.
        val locObser = if (bean.isVideo) loadCachedOrigin(albumName, ig, bean, callback)
        else downloadOrigin(albumName, ig, bean, callback);
        // Outcomes reach the UI only through the callback codes. The error consumer is empty, so a
        // failed download ends the chain quietly instead of being raised as an unhandled Rx error.
        locObser.observeOn(AndroidSchedulers.mainThread()).subscribe({}, { }, {})
    }

    private fun downloadOrigin(albumName: String, view: DraweeView<GenericDraweeHierarchy>, bean: LocalAlbumBean, callback: LoadOriginImgCallback): Observable<Boolean> {
        val fileName = bean.filename
        val splicFileName = originDir + fileName
        val fileExist = File(splicFileName).exists()
        // An original that exists but fails the validity check is deleted, so the download below
        // writes a fresh copy.
        if (fileExist && !DeviceLocalAlbumTools.isValidFile(splicFileName)) {
            val file = File(splicFileName)
            if (file.exists()) {
                file.delete()
            }
        }
        return DeviceLocalAlbumTools.loadThumbnail(view, originDir + fileName)
                .subscribeOn(AndroidSchedulers.mainThread())
                .filter {
                    // When the original loads, it is reported as shown and the item is dropped.
                    // The chain then completes without fetching a preview or downloading, and
                    // doOnComplete still runs checkThumbnail. A false result continues on to the
                    // preview.
                    if (it) callback.onOriginShow(true)
                    !it
                }
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap { DeviceLocalAlbumTools.loadThumbnail(view, previewDir + fileName) }
                .observeOn(Schedulers.io())
                .concatMap {
                    // Runs on the io thread after the preview attempt, whether or not the preview
                    // loaded, and then blocks the chain until the device download emits or errors.
                    callback.onThumbnailShow(it)
                    downloadImgFromDevice(albumName, fileName, callback)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap { DeviceLocalAlbumTools.loadThumbnail(view, originDir + fileName) }
                .doOnNext { callback.onOriginShow(it) }
                .observeOn(Schedulers.io())
                .doOnComplete { checkThumbnail(bean) }
    }

    private fun loadCachedOrigin(albumName: String, view: DraweeView<GenericDraweeHierarchy>, bean: LocalAlbumBean, callback: LoadOriginImgCallback): Observable<Boolean> {
        var originExist = File(originDir + bean.filename).exists()
        if (originExist && !DeviceLocalAlbumTools.isReadableFile(originDir + bean.filename)) {//可读是为了严格判断本地原文件是否可以抽帧等操作
            // The file is treated as missing only when the delete succeeds. If the delete fails,
            // the unreadable file is still used as cached.
            if (File(originDir + bean.filename).delete()) originExist = false//属异常数据,需要删除
        }
        return (if (originExist) {
            // A usable local original skips both the preview and the download.
            Observable.just(true)
        } else {
            DeviceLocalAlbumTools.loadThumbnail(view, previewDir + bean.thumbnailName)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(Schedulers.io())
                    .concatMap {
                        callback.onThumbnailShow(it)
                        downloadImgFromDevice(albumName, bean.filename, callback)
                    }
        })
                .doOnNext {
                    // Creates the list thumbnail before the following step reads it from
                    // thumbnailDir. In the download path this runs on the io thread.
                    ensureThumbnail(bean)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap { DeviceLocalAlbumTools.loadThumbnail(view, thumbnailDir + bean.thumbnailName) }
                .doOnNext {
                    callback.onOriginShow(it)
                    checkThumbnail(bean)
                }
    }


    /**
     * Regenerates when the thumbnail is missing or invalid, and only for videos, by extracting a
     * frame from the downloaded mp4. Photo thumbnails are left untouched.
     */
    private fun ensureThumbnail(bean: LocalAlbumBean) {
        val fileName = thumbnailDir + bean.thumbnailName
        var thumExist = File(fileName).exists()
        var thumValid = DeviceLocalAlbumTools.isValidFile(fileName)
        if (!thumExist || (thumExist && !thumValid)) {
            if (bean.isVideo) {
                TuyaCameraSDK.genMp4Thumbnail(originDir + bean.filename, thumbnailDir + bean.thumbnailName)
            }
        }
    }

    /**
     * Rebuilds the preview when it is missing or invalid. For a video, a frame is written from the
     * mp4 and the method returns. For a photo, the original is decoded and scaled so its longer
     * side is 480.
     */
    private fun checkThumbnail(bean: LocalAlbumBean) {
        val fileName = previewDir + bean.thumbnailName
        var prevExist = File(fileName).exists()
        var prevValid = DeviceLocalAlbumTools.isValidFile(fileName)
        if (!prevExist || (prevExist && !prevValid)) {
            if (bean.isVideo) {
                TuyaCameraSDK.genMp4Thumbnail(originDir + bean.filename, previewDir + bean.thumbnailName)
                return
            }
            DeviceLocalAlbumTools.loadBitmap(originDir + bean.filename) {
                if (it != null) {
                    val frameWidth = 480
                    val srcWidth: Int
                    val srcHeight: Int
                    // Integer arithmetic truncates the result. For example, 4000x3000 gives
                    // 480x360, and 1080x1920 gives 270x480.
                    if (it.width > it.height) {
                        srcWidth = frameWidth
                        srcHeight = it.height * frameWidth / it.width
                    } else {
                        srcWidth = it.width * frameWidth / it.height
                        srcHeight = frameWidth
                    }
                    val bmp = ThumbnailUtils.extractThumbnail(it, srcWidth, srcHeight)
                    BitmapSaveHelper.saveBitmap(bmp, previewDir, bean.filename)
                }
            }
        }
    }


    override fun cancelDownload() {
        // Cancels the album download with no completion callback.
        mTuyaSmartCamera.cancelDownloadAlbumFile(null)
    }

    /**
     * Every call site passes the album name as the first argument, and it is forwarded unchanged
     * to startDownloadAlbumFile. The Observable emits true once and then completes when the
     * requested file finishes with state 0.
     */
    private fun downloadImgFromDevice(devId: String, fileName: String, callback: LoadOriginImgCallback?): Observable<Boolean> {
        return Observable.create {
            val filesArray = ArrayList<String>().apply { add(fileName) }
            // The request is a JSON object wrapping a one-element list of file names.
            val jsonFiles = JSON.toJSONString(DownloadAlbumFiledBean2(filesArray))
            // The download is started only inside the base class connection block, so nothing is
            // requested until that block runs.
            ensureConnected {
                callback?.onDownloadStart()
                mTuyaSmartCamera.startDownloadAlbumFile(devId, originDir, jsonFiles, false, object : OperationDelegateCallBack {
                    // Success of the start request emits nothing, and the result comes only from
                    // the finish callback.
                    override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {

                    }

                    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                        // The disposal check keeps an error from being signalled to a subscriber
                        // that is already gone.
                        if (!it.isDisposed) {
                            callback?.onDownloadFailed(errCode.toString())
                            it.onError(Throwable("download failed: $errCode"))
                        }
                    }

                }, null, object : FileDownLoadProgressCallBack {
                    override fun onProgress(sessionId: Int, requestId: Int, progress: Int, fileName: String?, jsonExtend: Any?) {
                        callback?.onDownloadProgress(progress)
                    }

                }, object : FileDownloadFinishCallBack {
                    override fun onFinished(sessionId: Int, requestId: Int, filePath: String?, index: Int, state: Int, jsonExtend: Any?) {
                        // The finish report for the requested file decides the outcome: state 0
                        // emits true and completes, and any other state signals an error. A report
                        // with index -1 and a non-zero state also signals an error, and reports
                        // for other files are ignored.
                        if (fileName == filePath) {
                            if (state == 0) {
                                callback?.onDownloadFinish()
                                it.onNext(true)
                                it.onComplete()
                            } else {
                                if (!it.isDisposed) {
                                    callback?.onDownloadFailed(state.toString())
                                    it.onError(Throwable("download failed: $state"))
                                }
                            }
                        } else if (index == -1) {
                            if (state != 0 && !it.isDisposed) {
                                callback?.onDownloadFailed(state.toString())
                                it.onError(Throwable("download failed: $state"))
                            }
                        }
                    }
                })
            }
        }
    }

}
