/*
 * Presents a single local album item. It forwards view actions to LocalAlbumContentModel and turns
 * the model's handler messages into view updates. The model is built with the inherited mHandler,
 * so download, loading and delete events come back to handleMessage as message codes. deleteMedia
 * stores the bean before asking for deletion, so the success message can name it. Every message is
 * also passed on to the base handler.
 */
package com.tuya.smart.common.light

import android.content.Context
import android.os.Message
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.DraweeView
import com.tuya.smart.android.mvp.bean.Result
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.camera.uiview.view.ToastUtil
import com.tuya.smart.ipc.camera.ui.R
import com.tuya.smart.ipc.localphotovideo.bean.LocalAlbumBean
import com.tuya.smart.ipc.localphotovideo.bean.MediaContentBean
import com.tuya.smart.ipc.localphotovideo.model.ILocalAlbumContentModel
import com.tuya.smart.ipc.localphotovideo.model.LocalAlbumContentModel
import com.tuya.smart.ipc.localphotovideo.presenter.IAlbumContentPresenter
import com.tuya.smart.ipc.localphotovideo.view.ContentViewState
import com.tuya.smart.ipc.localphotovideo.view.ILocalAlbumContentView

class LocalAlbumContentPresenter(
    private val context: Context,
    private val mView: ILocalAlbumContentView,
    devId: String,
    private val albumName: String
) : BasePresenter(), IAlbumContentPresenter {

    private val model: ILocalAlbumContentModel = LocalAlbumContentModel(context, mHandler, devId, albumName)
    /**
     * This is the last bean passed to deleteMedia, and it is read when a delete succeeds.
     */
    private var currentMedia: MediaContentBean? = null

    fun loadOriginImg(imageView: DraweeView<GenericDraweeHierarchy>, bean: LocalAlbumBean){
        // The state is reset to NORMAL first, so an ERROR state left by an earlier failed download
        // does not stay while the new image loads.
        mView.updateViewState(ContentViewState.NORMAL)
        model.loadOriginImg(albumName, imageView, bean)
    }

    fun cancelDownload() {
        model.cancelDownload()
        mView.dismissProgress()
    }

    override fun deleteMedia(bean: MediaContentBean?) {
        // Only a LocalAlbumBean can be deleted; any other MediaContentBean type, or null, is
        // ignored without a view callback.
        if (bean is LocalAlbumBean) {
            currentMedia = bean
            model.deleteFile(bean)
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            101 -> {
                mView.dismissProgress()
            }
            100 -> {
                // Progress arrives wrapped: msg.obj is a Result whose obj is an Int. Any other
                // payload type throws ClassCastException here.
                val result = msg.obj as Result
                val progress = result.obj as Int
                mView.updateProgress(progress)
            }
            102 -> {
                // A failed download closes the progress, sets the view to ERROR and shows a toast;
                // 106 sets ERROR without the other two steps.
                mView.dismissProgress()
                mView.updateViewState(ContentViewState.ERROR)
                ToastUtil.showToast(context, R.string.ipc_cloud_download_failed)
            }
            106 -> {
                mView.updateViewState(ContentViewState.ERROR)
            }
            105 -> {
                mView.resetVideoView()
            }
            103 -> {
                mView.showDownloadProgress()
            }
            118 -> {
                mView.showLoading()
            }
            119 -> {
                mView.hideLoading()
            }
            120 -> {
                mView.hideLoading()
            }
            104 -> {
                // The payload is only type-checked; no further handling
                val result = msg.obj as Result
                result.obj as Boolean
            }

            109 -> {
                mView.deleting()
            }
            110 -> {
                // currentMedia is never cleared, so every later success reports the last
                // LocalAlbumBean passed to deleteMedia. If none was passed, only deleteSuc runs.
                currentMedia?.let {
                    mView.onDeleteMediaFinish(it)
                }
                mView.deleteSuc()
            }
            111 -> {
                mView.deleteFailed()
            }
        }
        // The base presenter sees every message, whether or not a branch above handled it.
        return super.handleMessage(msg)
    }
}
