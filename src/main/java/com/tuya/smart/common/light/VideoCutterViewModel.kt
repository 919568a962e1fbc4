/*
 * Keeps a video's metadata and its starting clip range in LiveData. loadVideo works out both from
 * the media duration and posts them. Callers can read the current values or observe the exposed
 * MutableLiveData.
 */
package com.tuya.smart.common.light

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.tuya.smart.tuyasmart_videocutter.bean.ClipInfo
import com.tuya.smart.tuyasmart_videocutter.bean.VideoInfo
import java.io.IOException

class VideoCutterViewModel(private val context: Context) {

    private val videoInfoData = MutableLiveData<VideoInfo>()
    private val clipInfoData = MutableLiveData<ClipInfo>()

    val clipInfo: ClipInfo?
        get() = clipInfoData.value

    val videoInfo: VideoInfo?
        get() = videoInfoData.value

    val clipInfoLiveData: MutableLiveData<ClipInfo>
        get() = clipInfoData


    val videoInfoLiveData: MutableLiveData<VideoInfo>
        get() = videoInfoData

    @Throws(IOException::class)
    fun loadVideo(mediaPath: String) {
        val videoInfo = VideoInfo()
        videoInfo.mMediaPath = mediaPath
        // Duration is in milliseconds, matching the clip bounds and the 60000 limit. The read may
        // throw IOException.
        videoInfo.duration = MediaDurationReader.read(context, videoInfo.mMediaPath)
        val clipInfo = ClipInfo()
        clipInfo.startClipMillSec = 0
        if (videoInfo.duration > 60000L) {
            // 超过60s的视频最多截取60s
            clipInfo.endClipMillSec = 60000L
            videoInfo.thumbGap = ThumbGapProvider.thumbGap
            // Rounds up so the end of the video gets a thumbnail. For example, 125000 ms with a
            // 3000 ms gap gives ceil(41.67) = 42.
            videoInfo.thumbCount = Math.ceil((videoInfo.duration * 1.0f / videoInfo.thumbGap).toDouble()).toInt()
        } else {
            // 不足60s则取10张关键帧
            clipInfo.endClipMillSec = videoInfo.duration
            // Integer division: 45000 ms gives a 4500 ms gap, and anything under 10 ms gives 0.
            videoInfo.thumbGap = (videoInfo.duration / 10).toInt()
            videoInfo.thumbCount = 10
        }
        // postValue delivers on the main thread later, so reads made right after loadVideo returns
        // may still see the old values.
        videoInfoData.postValue(videoInfo)
        clipInfoData.postValue(clipInfo)
    }
}
