/*
 * Builds a React Native event map from a video download bean and a status code, then emits it as
 * videoDownloadProgress. The map always carries code and batchTaskId, taken from the bean's
 * taskId, plus a payload that depends on the code.
 */
package com.tuya.smart.common.light

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.tuya.smart.rnplugin.tyrctencryptimagedownloadmanager.bean.VideoDownLoadBean

class VideoDownloadReporter {

    /**
    code    1 下载中 0 完成 2 失败了
    batchTaskId
     */
    fun sendProgress(context: ReactApplicationContext, videoDownloadBean: VideoDownLoadBean, code: Int) {
        val writableMap = Arguments.createMap()
        writableMap.putInt("code", code)
        writableMap.putString("batchTaskId", videoDownloadBean.taskId)
        // Code 0 adds a success map with videoUri, 1 adds progress, and 2 adds an error map with
        // the error code and message. Any other code sends only the base fields.
        when (code) {
            0 -> {
                val error = Arguments.createMap()
                error.putString("videoUri", videoDownloadBean.videoUri)
                writableMap.putMap("success", error)
            }
            1 -> {
                writableMap.putInt("progress", videoDownloadBean.progress)
            }
            2 -> {
                val error = Arguments.createMap()
                error.putString("errorCode", videoDownloadBean.error.errorCode)
                error.putString("errorMessage", videoDownloadBean.error.errorMsg)
                writableMap.putMap("error", error)
            }
        }
        RnEventEmitter.instance.sendEvent(
            context,
            "videoDownloadProgress",
            writableMap
        )

    }


}
