/*
 * Deletes named files from a camera's on-device album in batches, but only once the device is
 * online and connected. Each stage is reported through resultSuccess or resultError using the
 * codes in the companion object. deleteAlbumFiles goes through ensureConnected, splits the names
 * into groups of 40, and hands them to deleteFilesBatch. That method sends one group at a time and
 * starts the next group only after the previous one's completion callback, moving to the main
 * thread in between.
 */
package com.tuya.smart.ipc.localphotovideo.model

import android.annotation.SuppressLint
import android.content.Context

import com.alibaba.fastjson.JSON
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.camera.base.model.BaseCameraModel
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack
import com.tuya.smart.ipc.localphotovideo.bean.DownloadAlbumFiledBean2
import com.tuya.smart.ipc.localphotovideo.utils.DeviceLocalAlbumTools

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * albumName is sent with every delete request to choose which album on the device is affected.
 */
abstract class AbsLocalAlbumModel constructor(
    ctx: Context,
    handler: SafeHandler,
    devId: String,
    val albumName: String
) : BaseCameraModel(ctx, devId, handler), DeviceLocalAlbumTools.AlbumCallback {

    /**
     * Codes passed to resultSuccess and resultError so the receiver can tell connection, per-batch
     * and overall outcomes apart.
     */
    companion object {
        const val SUCCESS_DELETE_FILES_SUCCESS: Int = 109
        const val SUCCESS_DELETE_FILES_COMPLETE: Int = 110
        const val ERROR_DELETE_FILES_FAILED: Int = 111
        const val SUCCESS_DELETE_ALL_FILES: Int = 117
        const val ERROR_NEED_CONNECT: Int = 118
        const val SUCCESS_CONNECT: Int = 119
        const val ERROR_CONNECT: Int = 120
        const val ERROR_NEED_ONLINE: Int = 121
    }

    /**
     * Runs callback at once when online and already connected. When online but not connected, it
     * connects first and runs callback only if the connection succeeds. When offline, it reports
     * ERROR_NEED_ONLINE and never runs callback.
     */
    fun ensureConnected(callback: () -> Unit) {
        val isOnline = inOnline()
        if (isOnline) {
            if (isConnect) {
                callback()
            } else {
                // Sent before connecting as a notice; SUCCESS_CONNECT or ERROR_CONNECT follows
                // once the connect attempt returns.
                this.resultError(ERROR_NEED_CONNECT, null, "")
                mTuyaSmartCamera.connect(devId, object : OperationDelegateCallBack {
                    override fun onSuccess(p0: Int, p1: Int, p2: String?) {
                        this@AbsLocalAlbumModel.resultSuccess(SUCCESS_CONNECT, "")
                        callback()
                    }

                    override fun onFailure(p0: Int, p1: Int, p2: Int) {
                        this@AbsLocalAlbumModel.resultError(ERROR_CONNECT, null, "")
                    }
                })
            }
        } else {
            this.resultError(ERROR_NEED_ONLINE, null, "")
        }
    }

    fun deleteAlbumFiles(
        filenames: List<String>,
        deleteFilesSucCallback: ((List<String>) -> Unit)
    ) {
        ensureConnected {
            // For example, 95 names give batches of 40, 40 and 15. An empty list gives no batches,
            // so deleteFilesBatch sees index 0 >= 0 and fires SUCCESS_DELETE_ALL_FILES
            // immediately.
            val allFiles = filenames.chunked(40)
            deleteFilesBatch(
                allFiles,
                0,
                deleteFilesSucCallback
            ) {
                this@AbsLocalAlbumModel.resultSuccess(SUCCESS_DELETE_ALL_FILES, null)
            }
        }
    }

    /**
     * 根据传入的batchs分批删除
     * deleteFilesSucCallback 删除单批次成功的回调，不代表所有已经执行完毕
     * completeCallback 所有已完成
     */
    private fun deleteFilesBatch(
        batchs: List<List<String>>,
        index: Int,
        deleteFilesSucCallback: ((List<String>) -> Unit),
        completeCallback: (() -> Unit)
    ) {
        /**
         * 执行完毕，返回
         */
        if (index >= batchs.size) {
            completeCallback.invoke()
            return
        }

        val currentFiles = batchs[index]
        val nextIndex = index + 1

        val fileJSON = JSON.toJSONString(DownloadAlbumFiledBean2(currentFiles))
        // The first callback only reports whether the request was accepted. The second signals
        // that the batch finished and is the one that advances the chain.
        mTuyaSmartCamera.deleteAlbumFile(albumName, fileJSON, object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                this@AbsLocalAlbumModel.resultSuccess(SUCCESS_DELETE_FILES_SUCCESS, null)
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                this@AbsLocalAlbumModel.resultError(ERROR_DELETE_FILES_FAILED, "", errCode.toString())
            }
        }, object : OperationDelegateCallBack {
            @SuppressLint("CheckResult")
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                //删除成功
                deleteFilesSucCallback.invoke(currentFiles)
                this@AbsLocalAlbumModel.resultSuccess(SUCCESS_DELETE_FILES_COMPLETE, currentFiles)
                // The recursive call for the next batch is posted to the main thread instead of
                // running inside the device callback.
                Observable.just(true).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    //删除结束后才会继续下一批次的调用
                    deleteFilesBatch(batchs, nextIndex, deleteFilesSucCallback, completeCallback)
                }

            }

            //批次删除失败就不会继续执行，直接返回失败
            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                // A failed batch ends the chain here: later batches are never sent and
                // SUCCESS_DELETE_ALL_FILES is never reported.
                this@AbsLocalAlbumModel.resultError(ERROR_DELETE_FILES_FAILED, "", errCode.toString())
            }
        })
    }
}
