/*
 * Keeps a camera's on-device album list in memory and keeps it in step with the camera. After a
 * connection succeeds, it queries the album's file index and rebuilds mediaList as date headers,
 * each followed by its files. For a visible range, thumbnails are checked on disk, and the missing
 * or invalid ones are fetched in one download whose per-file callbacks update each item's status.
 * Deleting goes through the parent's deleteAlbumFiles, then removes the local copies and any
 * headers left empty. Every state change is reported through resultSuccess or resultError with a
 * numeric code; the 107 updates carry the mediaList position that changed.
 */
package com.tuya.smart.ipc.localphotovideo.model

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.camera.camerasdk.typlayer.callback.FileDownloadFinishCallBack
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack
import com.tuya.smart.camera.utils.event.CameraNotifyEvent
import com.tuya.smart.common.light.SnapshotNameHelper
import com.tuya.smart.ipc.localphotovideo.bean.DownloadAlbumFiledBean2
import com.tuya.smart.ipc.localphotovideo.bean.IMediaBean
import com.tuya.smart.ipc.localphotovideo.bean.LocalAlbumBean
import com.tuya.smart.ipc.localphotovideo.bean.LocalAlbumData
import com.tuya.smart.ipc.localphotovideo.bean.MediaTimeBean
import com.tuya.smart.ipc.localphotovideo.bean.ThumbnailStatus
import com.tuya.smart.ipc.localphotovideo.bean.buildLocalAlbumBean
import com.tuya.smart.ipc.localphotovideo.utils.DeviceLocalAlbumTools
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

class LocalAlbumModel(ctx: Context, handler: SafeHandler, devId: String, albumName: String) : AbsLocalAlbumModel(ctx, handler, devId, albumName), ILocalAlbumModel, CameraNotifyEvent {
    private val albumTools = DeviceLocalAlbumTools()
    /**
     * A flat list mixing MediaTimeBean headers and LocalAlbumBean items. Positions in it are the
     * indices sent with code 107, and getMediaList returns this same instance.
     */
    private val mediaList = ArrayList<IMediaBean>()

    /**
     * Computed once from devId. The existence check and the download target both use this
     * directory, so fetched thumbnails land where findUnCachedFile looks for them.
     */
    private val thumbnailDir = SnapshotNameHelper.getThumbnailDir(devId)

    init {
        albumTools.attach(this)
    }

    override fun connect() {
        // isConnecting resolves through isConnect to mTuyaSmartCamera.isConnecting, so a repeat
        // call is ignored while that flag is set.
        if (isConnecting()) return
        mTuyaSmartCamera.connect(devId, object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                resultSuccess(112, null)
                // A successful connect leads straight into loading the file index.
                getAllFiles()
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                resultError(113, null, errCode.toString())
            }

        })
    }

    private fun removeFiles(cloudKey: List<String>) {
        val iterator = mediaList.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next is LocalAlbumBean) {
                // Matching is by filename only. Each match deletes the original under getFileDir,
                // the thumbnail under thumbnailDir and the copy under getThumbnailFileDir.
                if (!cloudKey.contains(next.filename)) continue
                val oriFile = SnapshotNameHelper.getFileDir(devId).plus(next.filename)
                DeviceLocalAlbumTools.deleteFile(oriFile)
                val thumbFile = thumbnailDir.plus(next.thumbnailName)
                DeviceLocalAlbumTools.deleteFile(thumbFile)
                val fullThumbFile = SnapshotNameHelper.getThumbnailFileDir(devId).plus(next.thumbnailName)
                DeviceLocalAlbumTools.deleteFile(fullThumbFile)
                // Removing through the iterator keeps the loop valid while the list shrinks.
                iterator.remove()
            }
        }

        // date headers that are followed by another header or by nothing have no items left
        val mediaTimeBeanList = mediaList
                .mapIndexed { index, iMediaBean -> index to iMediaBean }
                .filter { it.second is MediaTimeBean }
                .filter { it.first == mediaList.size - 1 || mediaList[it.first + 1] is MediaTimeBean }
                .map { it.second }
                .toList()

        // Example: deleting y from [A, x, B, y] leaves [A, x, B]; B is now last, so it is dropped,
        // giving [A, x].
        mediaList.removeAll(mediaTimeBeanList)
    }

    override fun getAllFiles() {
        ensureConnected {
            resultSuccess(114, null)
            mTuyaSmartCamera.queryAlbumFileIndex(albumName, object : OperationDelegateCallBack {
                override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                    try {
                        val obj = JSON.parseObject(data, LocalAlbumData::class.java)
                        // The list is cleared before the mapping runs, so a parse error part
                        // way through leaves a partly rebuilt list, and a count of zero empties it.
                        mediaList.clear()
                        if (obj.count > 0) {
                            // A header is inserted whenever an item's day differs from the
                            // previous item's day, so items from one day form one group only if
                            // they arrive next to each other.
                            val timeFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                            // Starting from an empty string makes sure the first item always gets
                            // a header.
                            var lastSign: String? = ""
                            val covertMediaList = obj.items.map {
                                // createTime is in seconds; multiplying by 1000 turns it into the
                                // milliseconds that format expects.
                                val timeTag = timeFormat.format(it.createTime * 1000L)
                                if (!TextUtils.equals(lastSign, timeTag)) {
                                    val mediaTimeBean = MediaTimeBean()
                                    mediaTimeBean.title = timeTag
                                    mediaList.add(mediaTimeBean)
                                    lastSign = timeTag
                                }
                                mediaList.add(it.buildLocalAlbumBean())
                            }

                        }
                        // Reached after a full rebuild and also when count is zero, in which case
                        // the list is left empty.
                        resultSuccess(115, null)
                    } catch (e: Exception) {
                        // Covers both a JSON parse failure and an exception thrown while building
                        // the beans.
                        resultError(116, "", "parse err: $e")
                    }
                }

                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                    resultError(116, errCode.toString(), "queryAlbumFileIndex onFailure")
                }
            })
        }
    }

    override fun isConnect(): Boolean {
        return mTuyaSmartCamera.isConnecting
    }

    override fun isConnecting(): Boolean {
        return isConnect()
    }

    override fun getMediaList(): ArrayList<IMediaBean> {
        return mediaList
    }

    override fun isOnline(): Boolean {
        return super.inOnline()
    }

    override fun cancelDownload() {
        mTuyaSmartCamera.cancelDownloadAlbumFile(null)
    }

    /**
     * Returns 5 whenever the needed camera object is null or storage support is missing. Otherwise
     * it returns the camera's reported status, with a fallback when that value is not an Int.
     */
    override fun stateSDCard(): Int {
        when (sdkProvider) {
            3 -> {
                val mqttgwCamera = mMQTTGWCamera
                if (mqttgwCamera != null && mqttgwCamera.isSupportStorage() && mqttgwCamera.isSupportStorageAbility()) {
                    val base = mqttgwCamera.getStorageAbility()
                    // Storage counts as present only if the ability and the mask share a bit. For
                    // example, 6 and 2 give 2, which continues to the status check, while 4 and 2
                    // give 0, which returns 5.
                    val i = ((base as? Int) ?: 0) and ((mqttgwCamera.getStorageAbilityMask() as? Int)
                            ?: 0)
                    return if (i != 0) {
                        if (mqttgwCamera.isSupportSDCardStatus()) {
                            (mqttgwCamera.getSDCardStatus() as? Int) ?: 1
                        } else 1
                    } else 5
                } else return 5
            }

            else -> {
                val mqttCamera = mMQTTCamera
                if (mqttCamera != null && mqttCamera.isSupportSDStatus()) {
                    return (mqttCamera.getSDStatus() as? Int) ?: 5
                } else return 5
            }
        }
    }

    override fun deleteFiles(filenames: List<String>) {
        // removeFiles is passed as the block that deleteAlbumFiles runs, so local cleanup is tied
        // to that call.
        deleteAlbumFiles(filenames) {
            removeFiles(filenames)
        }
    }

    /**
     * The range is inclusive, and both ends must be valid positions in mediaList. Header positions
     * are skipped.
     */
    override fun findUnCachedFile(startIndex: Int, endIndex: Int) {
        val unloadList = ArrayList<String>()
        val unLoadIndex = ArrayList<Int>()
        for (i in startIndex..endIndex) {
            if (mediaList[i] is LocalAlbumBean) {
                val localAlbumBean: LocalAlbumBean = mediaList[i] as LocalAlbumBean
                val tName = localAlbumBean.thumbnailName
                val path = thumbnailDir + tName
                val thumbExist = File(path).exists()
                if (!thumbExist) {
                    unloadList.add(tName)
                    unLoadIndex.add(i)
                } else {
                    // Only a change to SUCCESS is reported, so calling this again on loaded items
                    // does not resend 107.
                    if (localAlbumBean.status != ThumbnailStatus.SUCCESS) {
                        localAlbumBean.status = ThumbnailStatus.SUCCESS
                        resultSuccess(107, i)
                    }
                }
                if (thumbExist) {
                    // A thumbnail that exists but fails checkFile is deleted and queued again. Its
                    // status, possibly just set to SUCCESS above, is overwritten with LOADING
                    // below.
                    val validFile = DeviceLocalAlbumTools.checkFile(path)
                    if (!validFile) {
                        val file = File(path)
                        if (file.exists()) {
                            file.delete()
                        }
                        unloadList.add(tName)
                        unLoadIndex.add(i)
                    }
                }
            }
        }
        if (unloadList.isNotEmpty()) {
            val filedBean = DownloadAlbumFiledBean2(unloadList)
            // All queued thumbnail names go into a single download request.
            val fields = JSON.toJSONString(filedBean)
            // Each queued item is marked LOADING and reported before the download starts, so the
            // UI shows progress for it.
            unLoadIndex.map {
                val baseBean = mediaList[it]
                if (baseBean is LocalAlbumBean) {
                    baseBean.status = ThumbnailStatus.LOADING
                    resultSuccess(107, it)
                }
            }
            ensureConnected {
                // The download writes into thumbnailDir, the directory checked above. The captured
                // indices refer to mediaList positions at the moment of this call.
                mTuyaSmartCamera.startDownloadAlbumFile(albumName, thumbnailDir, fields, true, object : OperationDelegateCallBack {
                    override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                    }

                    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                        // Only positions still in unLoadIndex are marked FAILED. Items already
                        // settled by a per-file callback have been removed from it.
                        unLoadIndex.map {
                            val baseBean = mediaList[it]
                            if (baseBean is LocalAlbumBean) {
                                baseBean.status = ThumbnailStatus.FAILED
                                resultSuccess(107, it)
                            }
                        }
                    }

                }, null, null, FileDownloadFinishCallBack { sessionId: Int, requestId: Int, fileName: String?, index: Int, errorCode: Int, extra: Any? ->
                    var changeIndex = -1
                    // -30061 and -10007 fail every item still pending, -30062 fails the one named
                    // file, and 0 marks that one file loaded. Any other code leaves the statuses
                    // unchanged.
                    when (errorCode) {
                        -30061, -10007 -> {
                            unLoadIndex.map {
                                val baseBean = mediaList[it]
                                if (baseBean is LocalAlbumBean) {
                                    baseBean.status = ThumbnailStatus.FAILED
                                    resultSuccess(107, it)
                                }
                            }
                        }
                        -30062 -> {
                            changeIndex = findThumbnailIndex(startIndex, endIndex, fileName)
                            if (changeIndex >= 0) {
                                // unLoadIndex holds Ints, so this removes the entry equal to
                                // changeIndex by value, not the entry at that position. This keeps
                                // a later bulk failure from overriding the result.
                                unLoadIndex.remove(changeIndex)
                                val baseBean = mediaList[changeIndex] as LocalAlbumBean
                                baseBean.status = ThumbnailStatus.FAILED
                                resultSuccess(107, changeIndex)
                            }
                        }
                        0 -> {
                            changeIndex = findThumbnailIndex(startIndex, endIndex, fileName)
                            if (changeIndex >= 0) {
                                unLoadIndex.remove(changeIndex)
                                val baseBean = mediaList[changeIndex] as LocalAlbumBean
                                baseBean.status = ThumbnailStatus.SUCCESS
                                resultSuccess(107, changeIndex)
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Scans the same inclusive range linearly and returns the first LocalAlbumBean whose
     * thumbnailName equals the reported file name, or -1 when none does.
     */
    private fun findThumbnailIndex(startIndex: Int, endIndex: Int, thumbnailName: String?): Int {
        for (j in startIndex..endIndex) {
            val bean = mediaList[j]
            if (bean is LocalAlbumBean) {
                val tName = bean.thumbnailName
                if (tName == thumbnailName) {
                    return j
                }
            }
        }
        return -1
    }
}
