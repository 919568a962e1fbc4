/*
 * Presenter for the screen shown after devices are bound: it builds a room list, turns activated
 * and failed devices into display beans, lets the user assign devices to rooms, then applies the
 * assignments and passes the selected devices to MeshConfigHelper. updateDevList fills
 * selectedDevIds and starts mesh clients. onDeviceChecked keeps devRoomMap and each cached room's
 * deviceIdList in step. configAllDevices sends one setDeviceRoom call per map entry, and the last
 * callback to arrive calls onConfigFinished. That method either starts device configuration or
 * shows a failure dialog. roomList is cached on first use, so room edits persist between calls.
 */
package com.tuya.smart.common.light

import android.app.Activity
import android.content.Context
import android.os.Message
import android.text.TextUtils
import com.tuya.smart.activator.bind.success.R
import com.tuya.smart.activator.bind.success.bean.DevConfigFacadeBean
import com.tuya.smart.activator.bind.success.bean.DeviceBaseBean
import com.tuya.smart.activator.bind.success.bean.RoomBaseBean
import com.tuya.smart.activator.bind.success.interfaces.ISuccessCallback
import com.tuya.smart.activator.bind.success.mvp.contract.BindSuccessContract
import com.tuya.smart.activator.core.api.TyActivatorDeviceCoreKit
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.android.mvp.bean.Result
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 *  功能：
 * 1、准备好房间列表、每个房间下面包含的设备
 *
 */
class BindSuccessPresenter(mContext: Context, private val view: BindSuccessContract.View) :
        BasePresenter(), BindSuccessContract.Present {
    /**
     * Built in init with this presenter's mHandler, released in onDestroy, and given the selected
     * ids by startConfigDevices.
     */
    private var meshConfigHelper: MeshConfigHelper? = null
    private val context = mContext

    // 房间列表
    private var roomList: List<RoomBaseBean>? = null

    // 已选中设备
    override val selectedDevIds = arrayListOf<String>()

    // 要配置的设备 key = devId, value = roomId
    private val devRoomMap = hashMapOf<String, Long>()

    /**
     * Ids whose room assignment failed in the latest configAllDevices run; cleared when each run
     * starts.
     */
    val failedDevIds = arrayListOf<String>()

    /**
     * Counts callbacks of either kind in the current run; the run ends when it equals the number
     * of map entries.
     */
    private var finishedCount = 0

    // mesh连接状态
    var sigMeshConnected = false
    /**
     * Both flags start false and are set true only by a mesh listener once some device reports
     * online; while a flag is true, connectMeshDevices does not start that client again.
     */
    var blueMeshConnected = false
    
    /**
     * Set when a failure entry has errorCode GUEST_NOT_SUPPORT_STRONG_BIND; nothing in this class
     * resets it.
     */
    var guestNotSupportStrongBind = false
        private set

    init {
        meshConfigHelper = MeshConfigHelper(context, mHandler)
    }

    // 全量的房间列表，包括非空房间；
    fun getRoomList(): List<RoomBaseBean> {
        // loadRoomList has a non-null return type, so roomList is set before the return below and
        // later calls reuse the same list objects.
        if (roomList == null) {
            roomList = loadRoomList()
        }
        return roomList!!
    }

    override fun isDevRoomMapEmpty(): Boolean {
        val empty = devRoomMap.isEmpty()
        return empty
    }

    // 加载房间列表；
    private fun loadRoomList(): List<RoomBaseBean> {
        try {
            // Null relations or any exception give an empty list instead of an error; each room
            // gets only id and name, and deviceIdList stays unset until onDeviceChecked fills it.
            val relations = ActivatorRelationHolder.getInstance().getSubRelations()
                    ?: return arrayListOf()
            val newRooms = relations.map { room ->
                RoomBaseBean().apply {
                    roomId = room.id
                    roomName = room.name
                }
            }.toMutableList()
            return newRooms
        } catch (e: Exception) {
            return arrayListOf()
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            // Message 64 carries a Result whose obj is cast to Boolean and passed on; any other
            // obj type makes the cast throw ClassCastException.
            64 -> {
                val result = msg.obj as Result<*>
                view.finishConfigDevsToRoom(result.obj as Boolean)
            }
            65 -> {
                // 配置设备添加房间失败
                val failMsg = context.getString(R.string.ty_ez_status_failed)
                ToastUtil2.showLongToast(context, failMsg)
            }
        }
        // Returns true for every message, including codes not listed above.
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        meshConfigHelper?.onDestroy()
    }

    override fun configAllDevices() {
        // Same map object, not a copy, so the size checks in the callbacks read the live entry
        // count.
        val devRoom = devRoomMap
        val iterator = devRoom.iterator()
        var errorCount = 0

        // Per-run state is reset first so counts and messages from an earlier run do not leak in.
        finishedCount = 0
        failureMessage = ""
        failedDevIds.clear()

        view.showButtonLoading(true)

        while (iterator.hasNext()) {
            val entry = iterator.next()
            val devId = entry.key
            val roomId = entry.value
            ActivatorRelationHolder.getInstance().setDeviceRoom(roomId, devId, object : IResultCallback {
                override fun onError(code: String, error: String) {
                    // errorCount is a local captured by both callbacks, so it counts only this
                    // run's errors; with 3 entries and one error, the third callback passes 1.
                    errorCount++
                    finishedCount++
                    failedDevIds.add(devId)
                    // Only a non-empty error text replaces failureMessage, so the latest non-empty
                    // message wins; if none arrives, onConfigFinished builds a count-based one.
                    if (!TextUtils.isEmpty(error)) {
                        failureMessage = error
                    }

                    // 所有设备都配置完成
                    if (finishedCount == devRoom.size) {
                        onConfigFinished(errorCount, devId)
                    }
                }

                override fun onSuccess() {
                    finishedCount++
                    if (finishedCount == devRoom.size) {
                        onConfigFinished(errorCount, devId)
                    }


                }

            })


        }
    }

    /**
     * Reset at the start of each configAllDevices run and read when the run finishes.
     */
    private var failureMessage = ""


    /**
     * Devices unknown to the device list manager are skipped, and a device flagged as both mesh
     * kinds counts only as blue mesh; then at most one client of each kind is started.
     */
    private fun connectMeshDevices(deviceList: List<DeviceBean>) {
        // 有mesh设备时，启动对应的mesh连接
        var hasSigMeshDevices = false
        var hasBlueMeshDevices = false
        for (deviceBean in deviceList) {
            val deviceRespBean = TyActivatorDeviceCoreKit.getDeviceListManager().getDev(deviceBean.devId)
                    ?: continue
            if (deviceRespBean.isBlueMesh) {
                hasBlueMeshDevices = true
            } else if (deviceRespBean.isSigMesh) {
                hasSigMeshDevices = true
            }
        }

        // Sig mesh
        if (!sigMeshConnected && hasSigMeshDevices) {
            val sigMeshBeanList = ActivatorRelationHolder.getInstance().getSigMeshList()
            if (sigMeshBeanList.isNotEmpty()) {
                // Only the first mesh in the list is started, even when the relation holder
                // returns several.
                val sigMeshBean = sigMeshBeanList[0]
                TyActivatorDeviceCoreKit.getSigMeshClient().startClient(sigMeshBean)
                // The listener sets the flag on the first non-empty online list and never clears
                // it.
                TyActivatorDeviceCoreKit.newSigMeshDevice(sigMeshBean.meshId).registerMeshDevListener(object : MeshDevListener {
                    override fun onStatusChanged(online: List<String>?, offline: List<String>?, devId: String?) {
                        if (online != null && online.size > 0) {
                            sigMeshConnected = true
                        }
                    }
                })
            }
        }

        // Blue mesh
        if (!blueMeshConnected && hasBlueMeshDevices) {
            val blueMeshBeanList = ActivatorRelationHolder.getInstance().getBlueMeshList()
            if (blueMeshBeanList.isNotEmpty()) {
                val blueMeshBean = blueMeshBeanList[0]
                TyActivatorDeviceCoreKit.getBlueMeshClient().startClient(blueMeshBean)
                TyActivatorDeviceCoreKit.newBlueMeshDevice(blueMeshBean.meshId).registerMeshDevListener(object : MeshDevListener {
                    override fun onStatusChanged(online: List<String>?, offline: List<String>?, devId: String?) {
                        if (online != null && online.size > 0) {
                            blueMeshConnected = true
                        }
                    }
                })
            }
        }
    }

    /**
     * Activated devices come first and failures second, deduplicated by devId through tempMap; for
     * deviceList [A, A] and failureList [A, B], the result is [A, B] with B marked failed.
     */
    private fun buildDevConfigBeans(deviceList: List<DeviceBean>, failureList: List<TyDeviceActiveLimitBean>): ArrayList<DevConfigFacadeBean> {
        val newList = arrayListOf<DevConfigFacadeBean>()
        val tempMap = ConcurrentHashMap<String, DevConfigFacadeBean>()

        for (deviceBean in deviceList) {
            if (!TextUtils.isEmpty(deviceBean.getDevId()) && !tempMap.containsKey(deviceBean.getDevId())) {
                val model = DevConfigFacadeBean()
                model.devId = deviceBean.getDevId()
                model.iconUrl = deviceBean.iconUrl
                model.name = deviceBean.name
                model.devUUID = deviceBean.uuid
                newList.add(model)
                tempMap[deviceBean.getDevId()] = model
            }
            // Every activated device id, even an empty one, is preselected once; failure entries
            // are never selected.
            if (!selectedDevIds.contains(deviceBean.getDevId())) {
                selectedDevIds.add(deviceBean.getDevId())
            }
        }

        for (deviceRespBean in failureList) {
            if (!TextUtils.isEmpty(deviceRespBean.id) && !tempMap.containsKey(deviceRespBean.id)) {
                val bean = DevConfigFacadeBean()
                bean.name = deviceRespBean.name
                bean.failStatus = deviceRespBean.errorMsg
                bean.iconUrl = deviceRespBean.iconUrl
                bean.devId = deviceRespBean.id
                bean.errorCode = deviceRespBean.errorCode
                bean.devUUID = deviceRespBean.uuid
                newList.add(bean)
                tempMap[deviceRespBean.id] = bean
                if (TextUtils.equals(deviceRespBean.errorCode, "GUEST_NOT_SUPPORT_STRONG_BIND")) {
                    guestNotSupportStrongBind = true;
                }
            }
        }

        return newList
    }

    /**
     * A null or empty list reports success to the view at once without touching the mesh helper.
     */
    fun startConfigDevices(devIds: MutableList<String>?) {
        if (devIds == null || devIds.isEmpty()) {
            view.finishConfigDevsToRoom(true)
        } else {
            meshConfigHelper?.startConfig(devIds)
        }
    }

    /**
     * 更新房间和设备列表
     */
    override fun updateDevList(deviceList: List<DeviceBean>, failureList: List<TyDeviceActiveLimitBean>) {
        // The view receives the cached rooms and the new beans before mesh connections are
        // attempted.
        val rooms = getRoomList()
        val newList = buildDevConfigBeans(deviceList, failureList)

        view.onUpdateDevList(rooms, newList)

        connectMeshDevices(deviceList)
    }

    /**
     * On success the callback gets the new name and a success toast is shown; on error only a
     * toast with the error text appears and the callback is not called.
     */
    override fun renameDevice2(devId: String, titleName: String, callback: ISuccessCallback) {
        val newDev = TyActivatorDeviceCoreKit.newDevice(devId)
        newDev.renameDevice(titleName, object : IResultCallback {
            override fun onError(code: String, error: String) {
                ToastUtil2.showShortToast(context, context.getString(R.string.fail) + " " + error)
            }

            override fun onSuccess() {
                callback.onSuccess(titleName)
                ToastUtil2.showShortToast(context, context.getString(R.string.success))
            }
        })
    }

    /**
     * Each device stays in at most one room's deviceIdList: if D is checked in room 1 and then in
     * room 2, it leaves room 1's list and the map holds D to 2; unchecking removes D from the map
     * and from every list.
     */
    override fun onDeviceChecked(bean: DeviceBaseBean, notifyUpdate: Boolean) {
        val roomId = bean.roomId
        val devId = bean.devId
        val dog = bean.isChecked
        if (dog) {
            devRoomMap[devId] = roomId
        } else {
            if (devRoomMap.containsKey(devId)) {
                devRoomMap.remove(devId)
            }
        }
        val rooms = getRoomList()
        // 更新选中房间的设备列表；
        for (room in rooms) {
            var devList = room.deviceIdList
            // Other rooms drop the device whether it is being checked or unchecked.
            if (room.roomId != roomId) {
                // 其他房间移除该设备
                if (devList != null && devList.contains(devId)) {
                    devList.remove(devId)
                }
            } else {
                // 处理选中房间
                if (devList == null) {
                    // An unchecked device in a room with no list leaves nothing to remove, so no
                    // list is created.
                    if (dog) {
                        devList = arrayListOf<String>()
                        devList.add(devId)
                        room.deviceIdList = devList
                    }
                } else {
                    if (dog) {
                        // 选中
                        if (!devList.contains(devId)) {
                            devList.add(devId)
                        }
                    } else {
                        // 取消选择
                        if (devList.contains(devId)) {
                            devList.remove(devId)
                        }
                    }
                }
            }
        }

        // A caller can pass false to make several changes before one view refresh.
        if (notifyUpdate) {
            view.onUpdateRoomList(rooms)
        }
    }

    // devId为最后一个完成配置的设备
    private fun onConfigFinished(errorCount: Int, devId: String) {
        // Loading is turned off before either branch, so the button is released whatever the
        // outcome.
        view.showButtonLoading(false)
        // With zero errors, the preselected ids from buildDevConfigBeans go to startConfigDevices,
        // not the devRoomMap keys.
        when (errorCount) {
            0 -> {
                // 所有设备均配置成功
                startConfigDevices(selectedDevIds)
            }
            else -> {
                // 部分设备绑定房间失败
                // 失败原因

                if (TextUtils.isEmpty(failureMessage)) {
                    // Fallback text fills errorCount into the resource format, so two failures
                    // give the resource text with 2.
                    val tempMsg = context.getString(R.string.ty_config_dev_fialed_count)
                    failureMessage = String.format(tempMsg, errorCount)
                }
                // The context must be an Activity here or the cast throws; confirm reports failure
                // to the view, and cancel leaves the user on the screen, where configAllDevices
                // can be run again.
                FamilyDialogUtils.showConfirmAndCancelDialog(
                        context as Activity,
                        context.getString(R.string.ty_simple_confirm_title),
                        failureMessage,
                        object : FamilyDialogUtils.ConfirmAndCancelListener {
                            override fun onConfirmClick() {
                                view.finishConfigDevsFailed()
                            }

                            override fun onCancelClick() {

                            }
                        })
            }

        }
    }

}
