/*
 * Forwards audio control calls (play, pause, resume, stop) to the inherited cloudVideo player and
 * reports each result to the SafeHandler. Each result message carries a code for the operation and
 * 0 with the returned data on success, or 1 with the error code on failure. Progress reaches the
 * handler through p2pListener only after onResume has registered it. The listener stores progress
 * and duration and posts both under code 10100. The second callback given to playAudio closes the
 * audio before posting 10104, and every call does nothing while cloudVideo is null.
 */
package com.tuya.smart.common.light

import android.content.Context
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationCallBack
import com.tuya.smart.ipc.messagecenter.model.ICameraAudioModel

class CameraAudioPresenter(context: Context?, devId: String, handler: SafeHandler?) :
    BasePresenter(context, devId, handler), ICameraAudioModel {
    /**
     * Receives audio buffer reports from the player; dataLen is used as the playback progress
     * value alongside the total duration.
     */
    val p2pListener: AbsP2pCameraListener = object : AbsP2pCameraListener() {
        override fun onReceiveAudioBufferData(
            audioPlayId: Int,
            pts: Int,
            sequenceNum: Int,
            audioTime: Long,
            dataLen: Long,
            duration: Long
        ) {
            // A report with both values zero is dropped, so the stored progress and duration keep
            // their last values and no message is posted.
            if (dataLen == 0L && duration == 0L) {
                return
            }
            // The stored state is narrowed to Int, while the message map below carries the
            // original Long values.
            setProgress(dataLen.toInt())
            setDuration(duration.toInt())
            // Capacity 2 matches the two keys the handler reads, progress and duration.
            val pram = HashMap<String, Any>(2)
            pram["progress"] = dataLen
            pram["duration"] = duration
            mHandler.sendMessage(MessageFactory.getMessage(10100, 0, pram))
        }
    }

    override fun onResume() {
        // Without this registration p2pListener receives nothing, so no 10100 progress messages
        // are posted.
        cloudVideo?.registorOnP2PCameraListener(p2pListener)
    }

    override fun reset() {
        // Only progress is cleared; the stored duration keeps its last value.
        setProgress(0)
    }

    override fun resume() {
        // Result is posted as 11003, arg 0 with data or arg 1 with errCode; the three control
        // calls differ only in the player method and code (11002 pause, 11004 stop).
        cloudVideo?.resumeAudio(object : OperationCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?, extra: Any?) {
                mHandler.sendMessage(MessageFactory.getMessage(11003, 0, data))
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, extra: Any?) {
                mHandler.sendMessage(MessageFactory.getMessage(11003, 1, errCode))
            }
        })
    }

    override fun stop() {
        cloudVideo?.stopAudio(object : OperationCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?, extra: Any?) {
                mHandler.sendMessage(MessageFactory.getMessage(11004, 0, data))
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, extra: Any?) {
                mHandler.sendMessage(MessageFactory.getMessage(11004, 1, errCode))
            }
        })
    }

    override fun pause() {
        cloudVideo?.pauseAudio(object : OperationCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?, extra: Any?) {
                mHandler.sendMessage(MessageFactory.getMessage(11002, 0, data))
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, extra: Any?) {
                mHandler.sendMessage(MessageFactory.getMessage(11002, 1, errCode))
            }
        })
    }

    /**
     * The first callback reports the start result as 11001; the second closes the audio and posts
     * 10104, with arg 0 or 1 following the same success and failure rule.
     */
    override fun play(audioUrl: String, encryptKey: String, playType: Int) {
        cloudVideo?.playAudio(
            audioUrl,
            playType,
            encryptKey,
            object : OperationCallBack {
                override fun onSuccess(sessionId: Int, requestId: Int, data: String?, extra: Any?) {
                    mHandler.sendMessage(MessageFactory.getMessage(11001, 0, data))
                }

                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, extra: Any?) {
                    mHandler.sendMessage(MessageFactory.getMessage(11001, 1, errCode))
                }
            },
            object : OperationCallBack {
                override fun onSuccess(sessionId: Int, requestId: Int, data: String?, extra: Any?) {
                    // audioClose runs before the message is posted in both outcomes, so the
                    // handler only sees 10104 after the player has been told to close.
                    cloudVideo?.audioClose()
                    mHandler.sendMessage(MessageFactory.getMessage(10104, 0, data))
                }

                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, extra: Any?) {
                    cloudVideo?.audioClose()
                    mHandler.sendMessage(MessageFactory.getMessage(10104, 1, errCode))
                }

            })
    }

    /**
     * Same as the three-argument overload, except that the play type comes from the inherited
     * playType property instead of a parameter.
     */
    override fun play(audioUrl: String, encryptKey: String) {
        cloudVideo?.playAudio(
            audioUrl,
            playType,
            encryptKey,
            object : OperationCallBack {
                override fun onSuccess(sessionId: Int, requestId: Int, data: String?, extra: Any?) {
                    mHandler.sendMessage(MessageFactory.getMessage(11001, 0, data))
                }

                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, extra: Any?) {
                    mHandler.sendMessage(MessageFactory.getMessage(11001, 1, errCode))
                }
            },
            object : OperationCallBack {
                override fun onSuccess(sessionId: Int, requestId: Int, data: String?, extra: Any?) {
                    cloudVideo?.audioClose()
                    mHandler.sendMessage(MessageFactory.getMessage(10104, 0, data))
                }

                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, extra: Any?) {
                    cloudVideo?.audioClose()
                    mHandler.sendMessage(MessageFactory.getMessage(10104, 1, errCode))
                }

            })
    }

    companion object
}
