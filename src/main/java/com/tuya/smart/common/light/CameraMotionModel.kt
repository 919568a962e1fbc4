/*
 * Deletes motion detection messages through an IPC camera message object and reports the outcome
 * to mHandler as message 11005. cameraMessage is created in init and may be null, in which case
 * deleteMotionMessage does nothing and no message is sent. onDestroy releases the object when
 * present.
 */
package com.tuya.smart.common.light

import android.content.Context
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk
import com.tuya.smart.android.camera.sdk.api.ITYCameraMessage
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.android.mvp.model.BaseModel
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback

class CameraMotionModel(context: Context, safeHandler: SafeHandler) :
    BaseModel(context, safeHandler) {
    private var cameraMessage: ITYCameraMessage?
    override fun onDestroy() {
        if (cameraMessage != null) {
            cameraMessage!!.destroy()
        }
    }

    /**
     * 删除移动侦测信息
     */
    fun deleteMotionMessage(id: String) {
        if (cameraMessage != null) {
            // The single id goes in as a one-element list; the Boolean result is not inspected, so
            // any onSuccess sends arg 0 and onError sends arg 1.
            cameraMessage!!.deleteMotionMessageList(CheckItemsRepository2.listOf(arrayOf(id)),
                object : ITuyaResultCallback<Boolean?> {
                    override fun onSuccess(result: Boolean?) {
                        mHandler.sendMessage(
                            MessageFactory.getMessage(11005, 0)
                        )
                    }

                    override fun onError(errorCode: String?, errorMessage: String?) {
                        mHandler.sendMessage(
                            MessageFactory.getMessage(11005, 1)
                        )
                    }
                })
        }
    }

    init {
        // The safe call leaves cameraMessage null when getMessage returns null.
        cameraMessage = TuyaIPCSdk.getMessage()?.createCameraMessage()
    }
}
