/*
 * Backs a multi-camera preview panel. It builds a list of camera entries, either from explicit
 * device ids or from the "sp" devices of a home, pads that list to a multiple of four, and tracks
 * which entry is current. Construction registers on the SDK event bus and starts building the list
 * on an IO thread, then posts 3104 on the main thread. Mute, talk, recording, snapshot, focus and
 * PTZ calls act on the current camera only, and report back through the shared handler, either
 * with distinct message codes or with arg 0 for success and 1 for failure. Page and padding
 * methods reorder the same cameras list in place, and onDestroy must be called to unregister,
 * destroy the cameras and cancel the load.
 */
package com.tuya.smart.common.light

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.tuya.sdk.core.PluginManager
import com.tuya.smart.android.base.TuyaSmartSdk
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.android.mvp.model.BaseModel
import com.tuya.smart.camera.base.HomeDataManagerUtil
import com.tuya.smart.camera.base.utils.FamilyManagerUtils
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack
import com.tuya.smart.camera.devicecontrol.mode.CameraFocus
import com.tuya.smart.camera.devicecontrol.mode.PTZDirection
import com.tuya.smart.camera.ipccamerasdk.p2p.ICameraP2P
import com.tuya.smart.camera.utils.event.CameraNotifyEvent
import com.tuya.smart.camera.utils.event.model.CameraNotifyModel
import com.tuya.smart.interior.api.ITuyaDevicePlugin
import com.tuya.smart.ipc.camera.multipanel.bean.MutilCamera
import com.tuya.smart.ipc.camera.multipanel.model.IMutliPanelModel
import com.tuya.smart.sdk.bean.DeviceBean
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Collections

class CameraMultiPanelModel(
    context: Context?, homeId: Long, deviceIds: List<String?>?, devId: String?, handler: SafeHandler?
) : BaseModel(context, handler), IMutliPanelModel, CameraNotifyEvent  {

    //多摄列表全部的camera
    private val cameras: MutableList<MutilCamera> = ArrayList()

    //多摄列表该页预览的camera
    var pageCameras : MutableList<MutilCamera> = ArrayList()

    //补齐列表补齐的camera
    var paddingCameras : MutableList<MutilCamera> = ArrayList()
    /**
     * When non-empty, this switches buildCameraList to list mode, where entries keep this order
     * and channelId is the position in it.
     */
    var deviceIds: List<String?>? = null
    /**
     * Zero means no home was given, and buildCameraList then replaces it with the current home id.
     */
    var homeId: Long = 0
    /**
     * The entry that every media and control call targets; it stays null when a devId was given
     * and no home camera matches it.
     */
    private var currentCamera: MutilCamera? = null
    /**
     * Device to focus first in home mode; null selects index 0.
     */
    var devId: String? = null
    /**
     * Holds the list-loading subscription so onDestroy can cancel it.
     */
    val disposables = CompositeDisposable()
    /**
     * Index into cameras of the current entry, in the swapped order; previousIndex keeps the value
     * from before the last selectCamera.
     */
    private var currentIndex: Int = 0
    private var previousIndex: Int = 0

    /**
     * 判断是否是列表创建
     */
    private var isDeviceListMode = false

    /**
     * The registration here must be matched by the unregister in onDestroy. The fields are
     * assigned before loadDataAsync because buildCameraList reads deviceIds, devId and homeId on
     * the IO thread.
     */
    init {
        TuyaSmartSdk.getEventBus().register(this)
        this.deviceIds = deviceIds
        this.devId = devId
        this.homeId = homeId
        loadDataAsync()
    }

    override fun isFocusSupported(): Boolean? = currentCamera?.isSupportFocus
    override fun toggleMute() {
        // Flips between 1 and 0: a current value of 1 requests 0, and anything else, including
        // null, requests 1.
        val newMuteValue = if (currentCamera?.muteValue == 1) 0 else 1
        val microphoneListener = currentCamera?.cameraP2P
        microphoneListener?.setMute(ICameraP2P.PLAYMODE.LIVE, newMuteValue, object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String) {
                // The value confirmed in data is stored and forwarded as the message object, so
                // muteValue changes only on success and not to newMuteValue directly.
                val value = data.toInt()
                currentCamera?.muteValue = value
                mHandler.sendMessage(MessageFactory.getMessage(2024, 0, value))
            }
            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                mHandler.sendMessage(MessageFactory.getMessage(2024, 1))
            }
        })
    }
    override fun getCurrentCamera(): MutilCamera? {
        return currentCamera
    }

    /**
     * With shouldNotify false, neither outcome is reported to the handler.
     */
    override fun stopTalk(shouldNotify: Boolean) {
        val microphoneListener = currentCamera?.cameraP2P
        microphoneListener?.stopAudioTalk(object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                if (shouldNotify) {
                    mHandler.sendEmptyMessage(2023)
                }
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                if (shouldNotify) {
                    mHandler.sendEmptyMessage(2021)
                }
            }
        })
    }

    /**
     * Fills cameras in one of two modes, pads to a multiple of four, swaps the middle slots of
     * each group of four and marks the chosen camera as focused. It appends to cameras without
     * clearing it first, and runs on the IO thread when called from loadDataAsync.
     */
    private fun buildCameraList(): List<MutilCamera> {
        // List mode: each id becomes one entry in the given order, with channelId equal to its
        // position; no filtering or reordering is applied.
        if (deviceIds != null && deviceIds!!.size != 0) {
            isDeviceListMode = true
            for (i in deviceIds!!.indices) {
                val deviceBean = TuyaIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(deviceIds!![i])
                val camera = MutilCamera()
                camera.deviceBean = deviceBean
                camera.channelId = i
                cameras.add(camera)
            }
            if (cameras.size == 0) {
                return cameras
            }
        } else {
            isDeviceListMode = false
            if (homeId == 0L) {
                homeId = FamilyManagerUtils.getCurrentHomeId()
            }
            val homeBean = HomeDataManagerUtil.getDataInstance()?.getHomeBean(homeId)
            var deviceBeans = homeBean?.getDeviceList()
            val removeList = ArrayList<DeviceBean>()

           // Hidden sub-devices are removed from the list returned by getDeviceList before the
           // category check below.
           if(deviceBeans != null) {
               for (device in deviceBeans) {
                   //过滤掉不需要显示的设备：包括红外折叠子设备，容器类产品不显示的子设备
                   if (isSubDeviceToHide(device)) {
                       removeList.add(device)
                   }
               }
               deviceBeans.removeAll(removeList)
           }
            if (deviceBeans != null && deviceBeans.size > 0) {
                // Only category "sp" devices become cameras, and channelId is the index in the
                // filtered device list, so it skips numbers where other categories sit between
                // cameras.
                for (i in 0 until deviceBeans.size) {
                    val deviceBean = deviceBeans[i]
                    val category = deviceBean?.productBean?.category
                    if ("sp" == category) {
                        val camera = MutilCamera()
                        camera.deviceBean = deviceBean
                        camera.channelId = i
                        cameras.add(camera)
                    }
                }
            }
            if (cameras.size == 0) {
                return cameras
            }
            // Ordering is applied only in home mode and before padding, so padding entries are
            // appended after the ordered cameras.
            PanelOrderHelper.applyOrder(cameras)
        }
        // 补齐到4的整数倍
        val supplement = 4 - cameras.size % 4
        if (supplement != 4) {
            for (i in 1..supplement) {
                val camera = MutilCamera()
                camera.desplayOrder = cameras.size
                paddingCameras.add(camera)
            }
            cameras.addAll(paddingCameras)
        }
        // Swaps slots 1 and 2 of every full group of four, e.g. indices [0,1,2,3,4,5,6,7] become
        // [0,2,1,3,4,6,5,7]; currentIndex below refers to this swapped order.
        swapColumns(3, 2)
        if (isDeviceListMode) {
            currentCamera = cameras[0]
            currentIndex = 0
        } else {
            // With a null devId, the loop exits on its first pass with index 0. With an unmatched
            // devId, no camera gets focus and currentIndex stays 0.
            if (cameras.size > 0) {
                for (i in 0 until cameras.size) {
                    if (devId == null) {
                        currentCamera = cameras[0]
                        break
                    }
                    if (DevIdMatcher.matches(devId, cameras[i].devId, false)) {
                        currentCamera = cameras[i]
                        currentIndex = i
                        break
                    }
                }
            }
        }
        currentCamera?.isFocused = true
        currentCamera?.isFirstFocused = true
        return cameras
    }

    override fun getCameras(): List<MutilCamera> {
        return cameras
    }

    /**
     * An exception from one destroyCamera stops the loop, but the list, padding included, is still
     * cleared afterwards.
     */
    override fun releaseCameras() {
        try {
            for (camera in cameras) {
                camera.destroyCamera()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        cameras.clear()
    }

    override fun getMuteValue(): Int? = currentCamera?.muteValue

    /**
     * Style 2 swaps back first, while the list still holds full groups, then drops the padding.
     * Other styles re-add the padding at the end and then swap, so the two branches undo each
     * other. The same paddingCameras objects are reused each time.
     */
    override fun togglePadding(style: Int): List<MutilCamera>? {
        if (style == 2) {
            swapColumns(2, 3)
            cameras.removeAll(paddingCameras)
        } else {
            cameras.addAll(paddingCameras)
            swapColumns(3, 2)
        }
        return cameras
    }

    override fun isPtzSupported(): Boolean? {
        return currentCamera?.isSupportPTZ
    }

    override fun isRecording(): Boolean? {
        return currentCamera?.isRecording
    }

    override fun isTalking(): Boolean? {
        return currentCamera?.cameraP2P?.isTalking
    }

    /**
     * Reverses the constructor: unregisters from the event bus, destroys and clears all entries,
     * then cancels the list load if it is still running.
     */
    override fun onDestroy() {
        TuyaSmartSdk.getEventBus().unregister(this)
        releaseCameras()
        disposables.dispose()
    }

    /**
     * Turns camera notifications into handler messages. An NVR preview start sends 10001 with arg
     * 0 when status is 1 and 1 otherwise, a connect stop forwards its code with 10002, and every
     * sleep notification forwards its value with 10003. Other actions and sub-actions are ignored.
     */
    override fun onEventMainThread(cameraNotifyModel: CameraNotifyModel?) {
        if (cameraNotifyModel == null) {
            return
        }
        when (cameraNotifyModel.getAction()) {
            CameraNotifyModel.ACTION.NVR_PREVIEW -> {
                if (cameraNotifyModel.getSubAction() == CameraNotifyModel.SUB_ACTION.START) {
                    if (cameraNotifyModel.getStatus() == 1) {
                        mHandler.sendMessage(MessageFactory.getMessage(10001, 0))
                    } else {
                        mHandler.sendMessage(MessageFactory.getMessage(10001, 1))
                    }
                }
            }
            CameraNotifyModel.ACTION.CONNECT -> {
                if (cameraNotifyModel.getSubAction() == CameraNotifyModel.SUB_ACTION.STOP) {
                    mHandler.sendMessage(MessageFactory.getMessage(10002, cameraNotifyModel.getCode()))
                }
            }
            CameraNotifyModel.ACTION.SLEEP -> {
                mHandler.sendMessage(MessageFactory.getMessage(10003, cameraNotifyModel.getValue()))
            }
        }
    }

    /**
     * isRecording is set only from the callback, so it stays false until the SDK reports the
     * start.
     */
    override fun startRecording(videoPath: String) {
        System.currentTimeMillis()
        val microphoneListener = currentCamera?.cameraP2P
        microphoneListener?.startRecordLocalMp4(videoPath, mContext, object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                currentCamera?.isRecording = true
                mHandler.sendEmptyMessage(2019)
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                currentCamera?.isRecording = false
                mHandler.sendEmptyMessage(2018)
            }
        })
    }

    /**
     * Deinitializes the entries collected by the last selectPage call.
     */
    override fun deinitPage(page: Int) {
        for(cam in pageCameras){
            cam.deinit()
        }
    }

    /**
     * Both arguments are offsets back from the end of each group of four, so (3, 2) and (2, 3)
     * swap the same pair, and the swap is its own inverse. limit is size / 4, so a trailing
     * partial group is left unswapped: for example, 6 entries swap only indices 1 and 2.
     */
    private fun swapColumns(index1: Int, index2: Int) {
        val limit = cameras.size / 4
        for (i in 1..limit) {
            val position = 4 * i
            Collections.swap(cameras, position - index1, position - index2)
        }
    }

    /**
     * Called from init. The list is built on an IO scheduler and the completion message is posted
     * from the main thread. Readers of cameras or currentCamera should wait for 3104, since both
     * are filled off the main thread.
     */
    @SuppressLint("CheckResult")
    fun loadDataAsync() {
        val disposable = Observable.create(object : ObservableOnSubscribe<String> {
            override fun subscribe(emitter: ObservableEmitter<String>) {
                try {
                    // An exception here is printed and onNext is still called, so message
                    // 3104 is sent.
                    buildCameraList()
                    emitter.onNext("init data Success")
                } catch (e: Exception) {
                    e.printStackTrace()
                    emitter.onNext("init data Success")
                }
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<String> {
                override fun accept(s: String) {
                    mHandler.sendEmptyMessage(3104)
                }
            })
        disposables.add(disposable)
    }

    override fun getCurrentIndex(): Int {
        return currentIndex
    }
    override fun getPreviousIndex(): Int {
        return previousIndex
    }
    /**
     * Pages are 1-based: page 2 over 8 entries collects indices 4 to 7, and a page past the end
     * leaves pageCameras empty.
     */
    override fun selectPage(page: Int) {
        pageCameras.clear()
        for (i in cameras.indices) {
            if (i / 4 + 1 == page) {
                pageCameras.add(cameras[i])
            }
        }
    }

    /**
     * Nothing is sent when the current camera is not recording. Otherwise isRecording is cleared
     * on both outcomes, and a successful stop forwards data with 2020.
     */
    override fun stopRecording(shouldNotify: Boolean) {
        if (currentCamera?.isRecording == true) {
            val microphoneListener = currentCamera?.cameraP2P
            microphoneListener?.stopRecordLocalMp4(object : OperationDelegateCallBack {
                override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                    currentCamera?.isRecording = false
                    if (shouldNotify) {
                        mHandler.sendMessage(MessageFactory.getMessage(2020, 0, data))
                    }
                }

                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                    currentCamera?.isRecording = false
                    if (shouldNotify) {
                        mHandler.sendMessage(MessageFactory.getMessage(2020, 1))
                    }
                }
            })
        }
    }

    /**
     * Maps between the two swapped slots of a group: 5 becomes 6 and 6 becomes 5, while slots 0
     * and 3 of a group are left unchanged.
     */
    override fun fixIndex() {
        when (currentIndex % 4) {
            1 -> currentIndex = currentIndex + 1
            2 -> currentIndex = currentIndex - 1
        }
    }

    /**
     * The path is derived from the current camera's device id; on success, the callback's data is
     * forwarded with 2017.
     */
    override fun takeSnapshot() {
        var fileName2 = SnapshotNameHelper.getSnapshotPath(currentCamera?.getDevId())
        val microphoneListener = currentCamera?.cameraP2P

        microphoneListener?.snapshot(fileName2, mContext, ICameraP2P.PLAYMODE.LIVE, object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                mHandler.sendMessage(MessageFactory.getMessage(2017, 0, data))
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                mHandler.sendMessage(MessageFactory.getMessage(2017, 1))
            }
        })
    }

    override fun setFocus(value: CameraFocus) {
        currentCamera?.setFocus(value)
    }

    override fun startPtz(direction: PTZDirection) {
        currentCamera?.startPtz(direction)
    }

    override fun startTalk() {
        val microphoneListener = currentCamera?.cameraP2P
        microphoneListener?.startAudioTalk(object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                mHandler.sendEmptyMessage(2022)
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                mHandler.sendEmptyMessage(2021)
            }
        })
    }

    override fun stopFocus() {
        currentCamera?.stopFocus()
    }

    override fun stopPtz() {
        currentCamera?.stopPtz()
    }

    /**
     * 过滤设备 ：包括红外折叠子设备，容器类产品不显示的子设备
     */
    private fun isSubDeviceToHide(deviceBean: DeviceBean): Boolean {
        // Infrared sub-devices are hidden unless the product of the device found by their meshId
        // allows display in the list.
        if (deviceBean.isInfraredSubDev) {
            if (!isMeshDisplayedInList(deviceBean)) {
                //红外子设备折叠处理
                return true
            }
        }
        // A category "sp" device with a parentId follows the same rule, so it is kept only when
        // the meshId device's product allows display.
        if (isChildSpDevice(deviceBean)) {
            return if (isMeshDisplayedInList(deviceBean)) {
                false
            } else {
                true
            }
        }
        return false
    }

    /**
     * An empty meshId, a missing plugin or an unknown mesh device all yield false.
     */
    fun isMeshDisplayedInList(deviceBean: DeviceBean): Boolean {
        val meshId = deviceBean.meshId
        val iTuyaDevicePlugin = PluginManager.service(ITuyaDevicePlugin::class.java) as ITuyaDevicePlugin?
        if (!TextUtils.isEmpty(meshId)) {
            val meshBean = iTuyaDevicePlugin?.dataInstance?.getDeviceBean(meshId)
            return meshBean?.productBean?.isInfraredSubDevDisplayInList ?: false
        }
        return false
    }
    fun isChildSpDevice(deviceBean: DeviceBean): Boolean {
        return deviceBean.productBean?.category == "sp" && !TextUtils.isEmpty(deviceBean.parentId)
    }

    /**
     * A null or out-of-range index gives an empty string here, unlike getDevIdSafe, which returns
     * null.
     */
    override fun getDevIdAt(checkedIndex: Int?): String? {
        if (checkedIndex != null && cameras.size > checkedIndex && checkedIndex >=0) {
            return cameras[checkedIndex].devId
        }
        return ""
    }

    /**
     * A null value sends nothing. Otherwise this works like toggleMute, but with a caller-chosen
     * play mode and value.
     */
    override fun setMute(playmode: ICameraP2P.PLAYMODE?, i: Int?) {
        if (i != null) {
            val microphoneListener = currentCamera?.cameraP2P
            microphoneListener?.setMute(playmode, i, object : OperationDelegateCallBack {
                override fun onSuccess(sessionId: Int, requestId: Int, data: String) {
                    val value = data.toInt()
                    currentCamera?.muteValue = value
                    mHandler.sendMessage(MessageFactory.getMessage(2024, 0, value))
                }

                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                    mHandler.sendMessage(MessageFactory.getMessage(2024, 1))
                }
            })
        }
    }
     override fun getDevIdSafe(index: Int?): String? {
        if (index!! >= 0 && index < cameras.size) {
            return cameras[index].devId
        }
        return null
    }

    /**
     * The outgoing camera is unfocused, its muteValue is set to 1 and its operation is reset
     * before the switch. currentIndex is updated even when index is out of range, and in that case
     * currentCamera stays the old, now unfocused entry.
     */
    override fun selectCamera(index: Int?) {
        previousIndex = currentIndex
        currentIndex = index!!
        currentCamera?.isFocused = false
        currentCamera?.muteValue = 1
        currentCamera?.resetOperation()
        if (index < cameras.size && index >=0) {
            currentCamera = cameras[currentIndex]
            currentCamera?.isFocused = true
        }
    }
}
