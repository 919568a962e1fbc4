/*
 * Requests upload signatures for device photos and videos, then saves the uploaded files' metadata
 * as a record. Every call requires a session and goes through the inherited asyncRequest, which
 * delivers the parsed result to the ResultListener. Signing uses the file-path endpoint at version
 * 1.0, and saving uses the file-add endpoint at version 3.0. The usual order is: sign each file,
 * upload it elsewhere, then call savePhotoRecord.
 */
package com.tuya.smart.common.light

import com.tuya.smart.android.base.ApiParams
import com.tuya.smart.android.network.Business
import com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.bean.StorageSign

class PhotoUploadBusiness : Business() {
    /**
     * The image and video signing methods share the same path endpoint and version, so only the
     * content type tells the two requests apart.
     */
    companion object {
        private const val API_PHOTO_UPLOAD_PATH = "tuya.m.photo.file.path"
        private const val API_PHOTO_FILE_ADD = "tuya.m.photo.file.add"
        private const val API_VERSION_1_0 = "1.0"
        private const val API_VERSION_3_0 = "3.0"
    }

    /**
     * 获取图片上传签名
     */
    fun uploadImageSign(
        devId: String, fileName: String, subType: String, imageSize: Long,
        resultListener: ResultListener<StorageSign?>
    ) {
        val apiParams = ApiParams(API_PHOTO_UPLOAD_PATH, API_VERSION_1_0)
        apiParams.setSessionRequire(true)
        apiParams.putPostData("devId", devId)
        apiParams.putPostData("fileName", fileName)
        apiParams.putPostData("size", imageSize)
        // The MIME type is built from the caller's subtype, so "png" becomes "image/png". The
        // subtype is sent without any checks.
        apiParams.putPostData("contentType", "image/$subType")
        asyncRequest(apiParams, StorageSign::class.java, resultListener)
    }

    /**
     * 获取视频上传签名
     */
    fun uploadVideoSign(
        devId: String, fileName: String, subType: String, videoSize: Long,
        resultListener: ResultListener<StorageSign?>
    ) {
        val apiParams = ApiParams(API_PHOTO_UPLOAD_PATH, API_VERSION_1_0)
        apiParams.setSessionRequire(true)
        apiParams.putPostData("devId", devId)
        apiParams.putPostData("fileName", fileName)
        apiParams.putPostData("size", videoSize)
        // Same request as the image case except for the prefix, so "mp4" becomes "video/mp4".
        apiParams.putPostData("contentType", "video/$subType")
        asyncRequest(apiParams, StorageSign::class.java, resultListener)
    }

    /**
     * 发送图片、视频元数据
     */
    fun savePhotoRecord(
        devId: String, title: String, imageJson: String,
        videoJson: String, resultListener: ResultListener<String?>
    ) {
        // The image and video metadata are passed as JSON strings built by the caller, and the
        // response is read as a String.
        val apiParams = ApiParams(API_PHOTO_FILE_ADD, API_VERSION_3_0)
        apiParams.setSessionRequire(true)
        apiParams.putPostData("devId", devId)
        apiParams.putPostData("title", title)
        apiParams.putPostData("image", imageJson)
        apiParams.putPostData("video", videoJson)
        asyncRequest(apiParams, String::class.java, resultListener)
    }

}
