/*
 * Deletes one album media item for a content view: the presenter passes the item's path to an
 * AlbumDeleter built with the inherited mHandler, and tells the view through onDeleteMediaFinish
 * when the callback fires.
 */
package com.tuya.smart.common.light

import android.content.Context
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.ipc.localphotovideo.bean.MediaBean
import com.tuya.smart.ipc.localphotovideo.utils.AlbumTools
import com.tuya.smart.ipc.localphotovideo.view.IAlbumContentView

class AlbumPresenter(
    context: Context,
    private val view: IAlbumContentView
): BasePresenter() {

    private val deleter: AlbumDeleter

    init {
        deleter = AlbumDeleter(context, mHandler)
    }

    override fun onDestroy() {
        super.onDestroy()
        deleter.onDestroy()
    }

    fun deleteMedia(bean: MediaBean?) {
        // A null bean or null path returns silently, so the view gets no finish call.
        if (bean == null) {
            return
        }
        val path = bean.path
        if (path == null) {
            return
        }
        deleter.delete(path, object : AlbumTools.AlbumDeleteCallback {
            override fun onDeleteResult(result: Boolean) {
                if (!result) {
                    val message = "delete fail, path: $path"
                }
                view.onDeleteMediaFinish(bean)
            }
        })
    }

}
