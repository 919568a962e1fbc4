/*
 * Shows each album page by asking LocalAlbumContentPresenter to load the file's original into the
 * page's image view; video pages also get the file's path under the device's origin directory, the
 * same path that sharing uses. The presenter drives the screen back through
 * ILocalAlbumContentView: the error text and share button by state, a download progress bar, the
 * loading dialog for loading and deleting, and a toast when a delete fails. On leaving, the
 * download is cancelled before the presenter is destroyed.
 */
package com.tuya.smart.ipc.localphotovideo.activity

import android.view.View
import android.widget.ProgressBar
import com.tuya.smart.camera.uiview.view.ToastUtil
import com.tuya.smart.common.light.LoadingHelper
import com.tuya.smart.common.light.LocalAlbumContentPresenter
import com.tuya.smart.common.light.SnapshotNameHelper
import com.tuya.smart.ipc.camera.ui.R
import com.tuya.smart.ipc.localphotovideo.adapter.LocalAlbumContentAdapter
import com.tuya.smart.ipc.localphotovideo.bean.LocalAlbumBean
import com.tuya.smart.ipc.localphotovideo.presenter.IAlbumContentPresenter
import com.tuya.smart.ipc.localphotovideo.view.ContentViewState
import com.tuya.smart.ipc.localphotovideo.view.ILocalAlbumContentView
import com.tuya.smart.ipc.localphotovideo.view.LocalAlbumVideoView

/**
 * The viewer of a camera's SD-card album (extras devId, albumName, position): pages through the
 * files of AlbumMediaCache, loading each original from the camera.
 */
class LocalAlbumContentActivity : AbsAlbumContentActivity(), ILocalAlbumContentView {

    companion object {
        const val EXTRA_DEV_ID = "devId"
        const val EXTRA_ALBUM_NAME = "albumName"
    }

    /**
     * Lazy because the intent and its extras can only be read once the activity exists; a missing
     * album name becomes an empty string.
     */
    private val presenter by lazy {
        LocalAlbumContentPresenter(this, this, devId, intent.getStringExtra(EXTRA_ALBUM_NAME) ?: "")
    }
    private val devId get() = intent.getStringExtra(EXTRA_DEV_ID) ?: ""

    /**
     * Every page bean must be a LocalAlbumBean; any other MediaContentBean fails the cast.
     */
    override fun getShowPhotoListener() = LocalAlbumContentAdapter.ShowPhotoListener { view, bean ->
        presenter.loadOriginImg(view, bean as LocalAlbumBean)
    }

    override fun getShowVideoCoverListener() = LocalAlbumVideoView.ShowVideoCoverListener { view, bean ->
        presenter.loadOriginImg(view.cover, bean as LocalAlbumBean)
        // Same path as getSharePath, so the video that plays is the file that gets shared.
        view.setVideoPath(SnapshotNameHelper.getOriginDir(devId) + bean.filename)
    }

    override fun getPresenter(): IAlbumContentPresenter = presenter

    override fun getSharePath(): String {
        val bean = mCurrentMediaBean as? LocalAlbumBean ?: return ""
        return SnapshotNameHelper.getOriginDir(devId) + bean.filename
    }

    /**
     * Only NORMAL enables sharing and only ERROR shows the error text, so any other state disables
     * sharing without showing an error.
     */
    override fun updateViewState(state: ContentViewState) {
        tvError?.visibility = if (state == ContentViewState.ERROR) View.VISIBLE else View.GONE
        setShareButtonEnabled(state == ContentViewState.NORMAL)
    }

    /**
     * Starts from 0 so progress left over from an earlier download is not shown.
     */
    override fun showDownloadProgress() {
        findViewById<ProgressBar>(R.id.album_download_progress).apply {
            progress = 0
            visibility = View.VISIBLE
        }
    }

    override fun updateProgress(progress: Int) {
        findViewById<ProgressBar>(R.id.album_download_progress).progress = progress
    }

    override fun dismissProgress() {
        findViewById<ProgressBar>(R.id.album_download_progress).visibility = View.GONE
    }

    override fun resetVideoView() {
        if ((mCurrentMediaBean as? LocalAlbumBean)?.isVideo == true) updateView(View.VISIBLE)
    }

    override fun showLoading() = LoadingHelper.showLoading(this)

    override fun hideLoading() = LoadingHelper.hideLoading()

    override fun deleting() = LoadingHelper.showLoading(this)

    override fun deleteSuc() = LoadingHelper.hideLoading()

    override fun deleteFailed() {
        LoadingHelper.hideLoading()
        ToastUtil.showToast(this, R.string.ipc_album_delete_failed)
    }

    override fun onDestroy() {
        // Leaving the viewer stops a download still running.
        presenter.cancelDownload()
        presenter.onDestroy()
        super.onDestroy()
    }
}
