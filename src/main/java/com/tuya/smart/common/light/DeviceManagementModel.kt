/*
 * Backs a device-management list: it reorders devices and groups within a home, moves them into a
 * room, and removes selected items in bulk, reporting each outcome through resultSuccess or
 * resultError with the numeric codes below. Device-service callbacks go through postRefresh, which
 * debounces them on the handler into homeBeanLoader; that loader refreshes the shared family data
 * and reports the load code. A removal begins with startRemove, which sets pending. The manager's
 * result fills successItems and failItems, and the removal callbacks fill removedIds.
 * checkRemoveFinished ends the removal only once every successful item's ID has arrived. The
 * listener is registered in init and removed in onDestroy.
 */
package com.tuya.smart.common.light

import android.content.Context
import android.text.TextUtils
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.android.mvp.model.BaseModel
import com.tuya.smart.commonbiz.api.AbsDeviceService
import com.tuya.smart.commonbiz.api.OnDeviceServiceListener
import com.tuya.smart.commonbiz.api.family.AbsFamilyService
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.api.ITuyaHome
import com.tuya.smart.home.sdk.bean.DeviceAndGroupInHomeBean
import com.tuya.smart.home.sdk.bean.DeviceAndGroupInRoomBean
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.homepage.device.management.manager.MultiDeviceAndGroupRemoveManager
import com.tuya.smart.homepage.device.management.model.IDeviceManagementModel
import com.tuya.smart.homepage.view.bean.HomeItemUIBean
import com.tuya.smart.homepage.view.bean.Style
import com.tuya.smart.interior.enums.BizParentTypeEnum
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.GroupBean
import java.util.LinkedList

class DeviceManagementModel(ctx: Context, handler: SafeHandler): BaseModel(ctx, handler), IDeviceManagementModel {
    private var familyService: AbsFamilyService? = null;
    private var style: Style? = null
    /**
     * Stays 0 when no family service is found, and reloadHomeBean treats 0 as "no home".
     */
    private var homeId = 0L;
    /**
     * Items the removal manager reported as removed; the removal counts as finished only after
     * each of their IDs shows up in removedIds.
     */
    val successItems = ArrayList<HomeItemUIBean>();
    /**
     * Items the manager could not remove; their titles are reported with the remove-fail code once
     * the removal finishes.
     */
    val failItems = ArrayList<HomeItemUIBean>();
    /**
     * True from startRemove until checkRemoveFinished completes; while true, removal callbacks are
     * tracked by ID instead of only triggering a refresh.
     */
    var pending = false
    var hasFailItems: Boolean = false
    val removeManager = MultiDeviceAndGroupRemoveManager()
    /**
     * IDs seen in removal callbacks, devices as devId and groups as groupId.toString(); the set
     * also filters out repeated callbacks for the same ID.
     */
    val removedIds: MutableSet<String> = HashSet()

    /**
     * Every add, rename or removal schedules a debounced refresh, while the share-related
     * callbacks do nothing.
     */
    val deviceServiceListener: OnDeviceServiceListener = object : OnDeviceServiceListener{
        override fun onDevicesAdd(devIds: List<String>?, flag: Boolean) {
            postRefresh()
        }

        override fun onDeviceRemoved(devId: String) {
            val message = "onDeviceRemoved:" + devId
            // During a removal only the first callback for an ID counts, and a repeated one is
            // dropped without a refresh; outside a removal every callback just refreshes.
            if (pending) {
                 if (!removedIds.contains(devId)) {
                    removedIds.add(devId)
                    checkRemoveFinished()
                    postRefresh()
                }
            } else
                postRefresh()
        }

        override fun onDeviceNameChanged(devId: String, newName: String) {
            postRefresh()
        }

        override fun onGroupDissolved(groupId: Long) {
            val message = "onGroupDissolved:" + groupId
            if (pending) {
                // The group ID is stored as a string so it can be compared with
                // BizIdConverter.toGroupBizId(item.id).toString() in checkRemoveFinished.
                if (!removedIds.contains(groupId.toString())) {
                    removedIds.add(groupId.toString())
                    checkRemoveFinished()
                    postRefresh()
                }
            } else
                postRefresh()
        }

        override fun onGroupAdd(groupId: Long) {
            postRefresh()
        }

        override fun onGroupNameChanged(groupId: Long, newName: String) {
            postRefresh()
        }

        override fun onShareFamilyRemoved() {
        }

        override fun onShareDeviceChanged(devices: List<DeviceBean>?) {

        }

        override fun onShareGroupChanged(groups: List<GroupBean>?) {

        }

    }
    private var deviceService: AbsDeviceService? = null

    fun getUiBeanList(): List<HomeItemUIBean> {
        return FamilyHomeDataManager.getInstance().uiBeanList
    }

    /**
     * Removing the queued loader before posting collapses a burst of callbacks into one load, run
     * 500 ms after the last one; callbacks at 0, 200 and 400 ms give a single load at about 900
     * ms.
     */
    fun postRefresh() {
        mHandler.removeCallbacks(homeBeanLoader)
        mHandler.postDelayed(homeBeanLoader, 500L)
    }

    /**
     * Cached after the first call: a stored name is used if present; otherwise 11 or more items
     * give TYPE_MULTI and 10 or fewer give TYPE_FEW, and the choice is saved.
     */
    fun getStyle(): Style? {
        if (style == null) {
            val str = loadStyleSetting();
            if (!TextUtils.isEmpty(str)) {
                style = Style.valueOf(str!!)
            } else {
                style = if (getUiBeanList().size > 10) Style.TYPE_MULTI else Style.TYPE_FEW
                saveStyle(style!!)
            }
        }
        return style
    }

    /**
     * Builds one bean per item, in list order and typed as group or device, and sends that order
     * to the SDK; the outcome arrives through resultCallback.
     */
    fun sortDevicesInHome(list: List<HomeItemUIBean>) {
        var list1 = arrayListOf<DeviceAndGroupInHomeBean>()
        for (item in list) {
            val bizBean = DeviceAndGroupInHomeBean()
            if (item.isGroup()) {
                bizBean.setBizId(BizIdConverter.toGroupBizId(item.id).toString())
                bizBean.setBizType(BizParentTypeEnum.GROUP.type)
            } else {
                bizBean.setBizId(BizIdConverter.toDeviceBizId(item.id))
                bizBean.setBizType(BizParentTypeEnum.DEVICE.type)
            }
            list1.add(bizBean);
        }
        TuyaHomeSdk.newHomeInstance(homeId).sortDevInHome(homeId.toString(), list1, resultCallback)
    }

    /**
     * Unregisters the listener that init added.
     */
    override fun onDestroy() {
        deviceService?.removeListener(deviceServiceListener)
    }

    fun loadStyleSetting(): String? {
        return HomePreferences.getString("home_list_type");
    }

    /**
     * Services are looked up once here, so homeId stays fixed for the model's lifetime.
     */
    init {

        familyService = ServiceLocator.getInstance().getService(AbsFamilyService::class.java.name);
        homeId = familyService?.getHomeId() ?: 0L;
        deviceService = ServiceLocator.getInstance().getService(AbsDeviceService::class.java.name);
        deviceService?.addListener(deviceServiceListener)
        val message = "DeviceManagementModel.init  homeId:" + homeId;
    }

    /**
     * Does nothing without a family service, without a home ID, or when the SDK returns no
     * HomeBean.
     */
    fun reloadHomeBean() {
        if (familyService == null || homeId == 0L)
            return;
        val home: ITuyaHome = TuyaHomeSdk.newHomeInstance(homeId);
        val homeBean = home.getHomeBean();
        if (homeBean != null) {
            refreshFamilyData(homeBean)
        }
    }

    /**
     * Called both after the manager's result and after each removal callback, because either can
     * arrive first; it finishes only when both sides are in. With two successful items and one
     * callback received it returns early, and the second callback completes it.
     */
    fun checkRemoveFinished() {
        if (!pending)
            return

        if (successItems.size > 0) {
            // With no callbacks received yet there is nothing to match, so it waits.
            if (removedIds.size > 0) {
                //成功删除的项都收到移除回调后才算删除完成
                var len = 0
                for (item in successItems) {
                    if (item.isGroup() && !removedIds.contains(BizIdConverter.toGroupBizId(item.id).toString())) {
                        return
                    }
                    if (!item.isGroup() && !removedIds.contains(BizIdConverter.toDeviceBizId(item.id))) {
                        return
                    }
                    len++
                }
                // Holds whenever the loop ends without an early return.
                if (len == successItems.size) {
                    //删除完了
                    resultSuccess(getRemoveSuccessCode(), null)
                    successItems.clear()
                    removedIds.clear()
                    pending = false
                    reportFailedNames(failItems)
                }
            }
       } else if (failItems.size > 0) {
            resultSuccess(getRemoveSuccessCode(), null)
            successItems.clear()
            removedIds.clear()
            pending = false
            reportFailedNames(failItems)
        }
    }

    /**
     * Clears the data manager's callback and then refreshes it; the load code is posted when the
     * refresh runs its runnable.
     */
    private fun refreshFamilyData(homeBean: HomeBean?) {
        FamilyHomeDataManager.getInstance().setCallback(null)
        FamilyHomeDataManager.getInstance().refresh(object : Runnable {
            override fun run() {
                resultSuccess(getLoadCode(), null)
            }
        })
    }

    /**
     * A roomId of null, -1 or -2 sorts at home level, and any other value moves the items into
     * that room.
     */
    override fun moveDevices(
        devList: List<HomeItemUIBean>,
        roomId: Long?
    ) {
        if (roomId == null) {
            sortDevicesInHome(devList)
        } else {
            // -1 和 -2 与 null 一样，在家庭下排序
            when (roomId) {
                -1L -> {
                    sortDevicesInHome(devList)
                }
                -2L -> {
                    sortDevicesInHome(devList)
                }
                else -> {
                    moveDevicesToRoom(devList, roomId)
                }
            }
        }
    }

    /**
     * Converts the items the same way as sortDevicesInHome, but into room beans; it shares
     * resultCallback, so success reports the sort code.
     */
    fun moveDevicesToRoom(list: List<HomeItemUIBean>, roomId: Long) {
        var list1 = arrayListOf<DeviceAndGroupInRoomBean>()
        for (item in list) {
            val bizBean = DeviceAndGroupInRoomBean()
            if (item.isGroup()) {
                bizBean.id = BizIdConverter.toGroupBizId(item.id).toString()
                bizBean.type = BizParentTypeEnum.GROUP.type
            } else {
                bizBean.id = BizIdConverter.toDeviceBizId(item.id)
                bizBean.type = BizParentTypeEnum.DEVICE.type
            }
            list1.add(bizBean);
        }
        TuyaHomeSdk.newRoomInstance(roomId).moveDevGroupListFromRoom(list1, resultCallback)
    }

    /**
     * Resets all removal state so leftovers from an earlier run don't count, and sets pending
     * before calling the manager so that early callbacks are recorded.
     */
    fun startRemove(checkedItems: LinkedList<HomeItemUIBean>) {
        successItems.clear()
        failItems.clear()
        removedIds.clear()
        hasFailItems = false
        pending = true
        removeManager.removeDevices(checkedItems,
            object: MultiDeviceAndGroupRemoveManager.DeviceRemoveResult {
                override fun onRemoveResult(
                    succItems: ArrayList<HomeItemUIBean>,
                    failItems: ArrayList<HomeItemUIBean>
                ) {
                    try {
                        val message = "succItems:" + succItems.size + ",failItems:" + failItems.size
                        successItems.addAll(succItems)
                        hasFailItems = (failItems.size > 0)
                        if (hasFailItems) {
                            // Qualified because the failItems parameter shadows the property.
                            this@DeviceManagementModel.failItems.addAll(failItems)
                        }
                        // Checked right away because removal callbacks may already have filled
                        // removedIds.
                        checkRemoveFinished()
                    } catch (err: Exception) {
                        err.printStackTrace()
                    }
                }
            })
    }

    // 把删除失败的项的名称用逗号拼接后通知出去
    private fun reportFailedNames(failedItems: ArrayList<HomeItemUIBean>?) {
        // Items with a null title are skipped and the names are joined with a full-width comma. A
        // null list or an all-untitled list reports an empty string, and an empty list reports
        // nothing.
        try {
            val message = "removeDevices--onFail:" + failedItems
            // Reports when the list is null or non-empty. dropLast removes the trailing
            // separator, e.g. "A，B，" becomes "A，B".
            if (failedItems == null || failedItems.size > 0) {
                val names = StringBuilder()
                failedItems?.let {
                    for (item in it){
                        item.title?: continue
                        names.append(item.title + "，")
                    }
                }
                val nameString = names.toString()
                resultSuccess(getRemoveFailCode(), nameString.dropLast(1))
            }
        } catch (err: Exception) {
            err.printStackTrace()
        }
    }

    /**
     * Written under the same key that loadStyleSetting reads.
     */
    private fun saveStyle(style: Style) {
        HomePreferences.putString("home_list_type", style.name)
    }

    /**
     * Result codes that tell the receiver which outcome was reported: sort success 1, remove error
     * 2, load 3, remove success 4, remove fail 5.
     */
    override fun getRemoveSuccessCode(): Int {
        return 4;
    }

    override fun getRemoveErrorCode(): Int {
        return 2;
    }

    override fun getLoadCode(): Int {
        return 3;
    }

    override fun getRemoveFailCode(): Int {
        return 5;
    }

    override fun getSortSuccessCode(): Int {
        return 1;
    }

    /**
     * Shared by sorting and moving; it dismisses the progress dialog either way, and errors are
     * reported under the remove-error code.
     */
    private val resultCallback = object : IResultCallback{
        override fun onError(code: String, error: String) {
            LoadingUtil.dismissProgressDialog()
            resultError(getRemoveErrorCode(), code, error)
        }

        override fun onSuccess() {
            LoadingUtil.dismissProgressDialog()
            resultSuccess(getSortSuccessCode(), null)
        }
    }


    /**
     * Runs on the handler after the debounce and reads the SDK's home bean for homeId.
     */
    private val homeBeanLoader = object : Runnable {
        override fun run() {
            val homeBean = TuyaHomeSdk.getDataInstance().getHomeBean(homeId)
            refreshFamilyData(homeBean)
        }
    }

    companion object
}
