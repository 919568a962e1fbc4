/*
 * Drives a screen that either creates a new lighting mesh group or edits an existing one,
 * depending on whether the launching intent carries a group id. Construction reads the intent,
 * builds the device model and updater, then loads the candidate devices and snapshots the ones
 * already in the group as originalDevices. Later, the view's current selection is compared with
 * that snapshot to find additions and removals. Creating goes through createGroup, which makes an
 * empty group first, while editing goes through saveGroup; both end in showProgressDialog, which
 * applies the changes and then closes the screen or lists the failures.
 */
package com.tuya.smart.common.light

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.android.base.TuyaSmartSdk
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.base.R as BaseR
import com.tuya.smart.commonbiz.api.family.AbsFamilyService
import com.tuya.smart.group.R
import com.tuya.smart.group.adapter.MeshGroupAddFailListAdapter
import com.tuya.smart.group.bean.GroupDeviceDetailBean
import com.tuya.smart.group.mvp.contract.view.IStandardGroupListView
import com.tuya.smart.group.usecase.bean.MeshGroupFailBean
import com.tuya.smart.group.usecase.callback.IMeshOperateGroupListener
import com.tuya.smart.group.utils.GroupEnum
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback
import com.tuya.smart.light.home.sdk.TuyaLightSdk
import com.tuya.smart.sdk.api.ILightTuyaGroup
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.GroupBean
import com.tuya.smart.sdk.bean.GroupDeviceBean
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils

class GroupEditPresenter(private var activity: Activity?, private var view: IStandardGroupListView?) : BasePresenter() {
    private var groupBean: GroupBean? = null
    private var groupDeviceModel: GroupDeviceModel? = null
    private var groupDeviceUpdater: GroupDeviceUpdater? = null
    private var lightTuyaGroup: ILightTuyaGroup? = null
    private var groupId: Long = 0
    private var homeId: Long = 0
    var mode: GroupEnum = GroupEnum.NONE
        private set
    private var devId: String? = null
    private var productId = ""
    private var meshId = ""
    private var vendorId = ""
    private var pendingText: String? = null
    private var originalDevices: List<DeviceBean> = ArrayList()

    /**
     * Order matters: initData sets homeId, productId and groupId, and initPresenters creates
     * groupDeviceModel, both of which loadGroupDevices needs; with groupDeviceModel still null,
     * the query would be skipped silently by the safe call.
     */
    init {
        initData()
        initPresenters()
        loadGroupDevices()
    }

    private fun initData() {
        ServiceManager.getInstance().findService<AbsFamilyService>(AbsFamilyService::class.java.name)?.let {
            homeId = it.currentHomeId
        }
        devId = activity?.intent?.getStringExtra("devId")
        productId = activity?.intent?.getStringExtra("extra_product_id") ?: ""
        // A missing groupId extra gives -1, which selects CREATE mode below; any other value is
        // treated as an existing group to edit.
        val jsonVendor = activity?.intent?.getLongExtra("groupId", -1L) ?: -1L
        val bean = activity?.intent?.getStringExtra("extra_vendor_id")
        bean?.let {
            // vendorId comes from the extra here but is replaced by the group's category in EDIT
            // mode when that category is non-null.
            vendorId = BlueTools.getDeviceMainVenderId(it)
        }
        meshId = activity?.intent?.getStringExtra("meshId") ?: ""

        if (jsonVendor != -1L) {
            mode = GroupEnum.EDIT
            groupId = jsonVendor
            groupBean = TuyaLightSdk.getDataInstance().getGroupBean(groupId)
            groupBean?.let {
                if (it.category != null) {
                    vendorId = BlueTools.getDeviceMainVenderId(it.category)
                }
                val mGroupName = it.name
                // In EDIT mode the mesh group handle is created here; in CREATE mode it is created
                // only after the server returns the new id in createGroup.
                lightTuyaGroup = TuyaLightSdk.newSigMeshGroupInstance(groupId)
                view?.setGroupTitle(activity?.getString(R.string.group_edit_title))
            }
        } else {
            mode = GroupEnum.CREATE
            view?.setGroupTitle(activity?.getString(R.string.group_create))
        }
    }

    private fun initPresenters() {
        groupDeviceModel = GroupDeviceModel(activity, mHandler)
        groupDeviceUpdater = GroupDeviceUpdater(activity)
    }

    fun loadGroupDevices() {
        view?.loadStart()
        groupDeviceModel?.queryGroupDevices(homeId, productId, groupId, object : ITuyaResultCallback<List<GroupDeviceBean>> {
            override fun onSuccess(groupDeviceBeans: List<GroupDeviceBean>?) {
                val deviceBeans = toDeviceDetails(groupDeviceBeans)
                // The snapshot is taken from the server's checked flags before any preselection,
                // so it holds exactly the devices already in the group.
                originalDevices = deviceBeans.filter { it.isChecked }.map { it.deviceBean }.toList()
                deviceBeans.forEach {
                    // In CREATE mode the device that opened the screen is preselected if it is
                    // online; because this happens after the snapshot, it counts as an addition if
                    // it stays selected.
                    if (mode == GroupEnum.CREATE && it.deviceBean.devId == devId && it.isOnline) {
                        it.isChecked = true
                    }
                }
                view?.updateDeviceList(deviceBeans)
                view?.loadFinish()
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                showError(errorCode ?: "", errorMessage ?: "")
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nulling activity and view makes later callbacks stop at the null checks in
        // isActivityGone, showError and showFailListDialog.
        mHandler.destroy()
        this.activity = null
        this.view = null
    }

    /**
     * 获取新增的设备，即当前已选中但不在原始列表中的设备
     */
    fun getNewlyAddedDevices(): ArrayList<DeviceBean> {
        // Membership is tested with contains, so DeviceBean equality decides matches; for example
        // original {A, B} and selected {B, C} gives [C].
        if (view == null) {
            return ArrayList()
        }
        return ArrayList<DeviceBean>().apply {
            view!!.addedDeviceList.forEach {
                if (!originalDevices.contains(it.deviceBean)) {
                    this.add(it.deviceBean)
                }
            }
        }
    }

    /**
     * 获取需要移除的设备
     */
    fun getRemovedDevices(): ArrayList<DeviceBean> {
        // With the same example, original {A, B} and selected {B, C}, this returns [A].
        if (view == null) {
            return ArrayList()
        }

        val localCurrent = view!!.addedDeviceList.map { it.deviceBean }.toList()
        return ArrayList<DeviceBean>().apply {
            originalDevices.forEach {
                if (!localCurrent.contains(it)) {
                    this.add(it)
                }
            }
        }
    }

    /**
     * CREATE refreshes the group and device caches and shows a toast only on success; EDIT posts
     * FinishEvent on the SDK event bus; any other mode does nothing.
     */
    fun finishByMode(isSuccess: Boolean) {
        when (mode) {
            GroupEnum.CREATE -> {
                GroupCacheManager.update(groupId)
                view?.finishActivity()
                DeviceCacheManager.refresh()
                if (isSuccess) {
                    DeviceCacheManager.refreshGroup(groupId)
                    ToastUtil2.showToast(activity!!, activity!!.getString(R.string.success))
                }
            }
            GroupEnum.EDIT -> {
                TuyaSmartSdk.getEventBus().post(FinishEvent())
                view?.finishActivity()
            }
            else -> {
            }
        }
    }

    fun saveGroup() {
        if (view == null) {
            return
        }

        // When the selection matches the snapshot, the screen closes without sending any request.
        if (getNewlyAddedDevices().size == 0
            && getRemovedDevices().size == 0) {
            view?.finishActivity()
            return
        }

        val addedDeviceList = view!!.addedDeviceList
        // hasSelectedDevices shows a toast and blocks the update when both the added and not-added
        // lists are empty.
        if (hasSelectedDevices(addedDeviceList, view!!.notAddDeviceList)) {
            showProgressDialog()
        }
    }

    fun createGroup(groupName: String) {
        if (view == null) {
            return
        }
        val addedDeviceList = view!!.addedDeviceList

        if (hasSelectedDevices(addedDeviceList, view!!.notAddDeviceList)) {
            view?.loadStart()
            // The group is created with an empty device list; devices are added afterwards by
            // showProgressDialog, which diffs the selection against the snapshot.
            groupDeviceModel?.createGroup(
                homeId,
                groupName, productId, ArrayList(),
                object : ITuyaResultCallback<Long> {
                    override fun onSuccess(newGroupId: Long?) {
                        // A null id from the callback falls back to 0.
                        groupId = newGroupId ?: 0L
                        lightTuyaGroup = TuyaLightSdk.newSigMeshGroupInstance(groupId)
                        pendingText = groupName
                        showProgressDialog()
                    }

                    override fun onError(errorCode: String?, errorMessage: String?) {
                        view?.loadFinish()
                        showError(errorCode ?: "", errorMessage ?: "")
                    }
                })
        }
    }

    fun showProgressDialog() {
        if (isActivityGone()) {
            return
        }
        val newlyAddedDevices = getNewlyAddedDevices()
        val removedDevices = getRemovedDevices()
        // The total is fixed when the dialog opens; for example 2 additions and 1 removal give
        // "%s/3", which shows "0/3" at first.
        val progressDialogFormat = "%s/" + (newlyAddedDevices.size + removedDevices.size)
        val dialog = Dialog(activity!!, BaseR.style.TY_Progress_Dialog)
        // Without a window, the method returns before any content is set or any update starts.
        dialog.window ?: return
        dialog.setContentView(R.layout.bluemesh_dialog_progress)
        val tvProgressTitle = dialog.findViewById(R.id.tvProgressTitle) as TextView
        tvProgressTitle.text = String.format(progressDialogFormat, "0")
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        // The update starts 1000 ms after the dialog appears, so the activity is checked again
        // here; if it is gone, the dialog is dismissed and nothing is sent.
        mHandler.postDelayed(Runnable {
            if (this@GroupEditPresenter.isActivityGone()) {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                return@Runnable
            }
            groupDeviceUpdater?.updateGroupDevices(lightTuyaGroup, newlyAddedDevices, removedDevices, object :
                IMeshOperateGroupListener {
                override fun onOperateSuccess(deviceBeanParam: DeviceBean?, offset: Int) {
                    // Progress is posted through mHandler, and the offset reported by the updater
                    // fills the first slot, so an offset of 2 shows "2/3".
                    mHandler.post {
                        tvProgressTitle.text = String.format(progressDialogFormat, offset.toString())
                    }
                }

                override fun onOperateFail(deviceBeanParam: DeviceBean?, offset: Int) {
                    mHandler.post {
                        tvProgressTitle.text = String.format(progressDialogFormat, offset.toString())
                    }
                }

                override fun onOperateFinish(failList: ArrayList<MeshGroupFailBean>?) {
                    mHandler.post {
                        // A null or empty fail list counts as full success; otherwise the failures
                        // are shown together with the total operation count.
                        if (failList == null || failList.isEmpty()) {
                            finishByMode(true)
                        } else {
                            showFailListDialog(failList, newlyAddedDevices.size + removedDevices.size)
                        }

                        // The progress dialog closes only after the result has been handled.
                        dialog.cancel()
                    }
                }
            })
        }, 1000)
    }


    fun showFailListDialog(failList: ArrayList<MeshGroupFailBean>, totalCount: Int) {
        if (activity == null || view == null) {
            return
        }

        val adapter = MeshGroupAddFailListAdapter(activity!!)
        adapter.setData(failList)

        val inflater = LayoutInflater.from(activity)
        val dialogView = inflater.inflate(R.layout.bluemesh_dialog_custom_list, null)
        val list = dialogView.findViewById(R.id.dialog_simple_listview) as RecyclerView
        list.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        list.adapter = adapter

        val titleStr = activity?.getString(R.string.ty_mesh_ble_group_list_failure)
        val contentStr = ""
        val confirmStr = activity?.getString(R.string.ty_alert_confirm)
        val cancelStr = ""
        val isOutCancelStr = false

        FamilyDialogUtils.showCustomDialog(activity, titleStr, contentStr, confirmStr, cancelStr, isOutCancelStr, dialogView, object: BooleanConfirmAndCancelListener{
            override fun onConfirm(dialog: Any?): Boolean {
                // Success is false only when every operation failed; for example 3 failures out of
                // 3 gives false, while 1 out of 3 gives true.
                var isSuccess = if (failList.size == totalCount) {
                    false
                } else {
                    true
                }
                finishByMode(
                    isSuccess
                )
                return false
            }

            override fun onCancel(dialog: Any?): Boolean {
                return false
            }

        })
    }

    fun showError(errorCode: String, errorMessage: String) {
        if (activity == null || view == null) {
            return
        }
        // loadFinish is called after the error is handled, so the loading state set by loadStart
        // is cleared.
        ErrorHandler.handle(activity, errorCode, errorMessage)
        view?.loadFinish()
    }

    /**
     * 判定是否有要添加或移除的设备
     */
    private fun hasSelectedDevices(
        addDevices: List<GroupDeviceDetailBean>?,
        removeDevices: List<GroupDeviceDetailBean>?
    ): Boolean {
        // A null list counts as empty, so only a non-empty list on either side lets the caller
        // proceed.
        if ((null != addDevices && addDevices.isNotEmpty())
            || (null != removeDevices && removeDevices.isNotEmpty())
        ) {
            return true
        }
        ToastUtil2.showShortToast(activity, R.string.group_add_no_devices_selected)
        return false
    }

    /**
     * 界面已解绑或页面正在结束/已销毁时返回 true
     */
    private fun isActivityGone(): Boolean {
        // Reads activity!! only after the null check, so the short-circuit order of these
        // conditions is required.
        return view == null || activity == null || activity!!.isFinishing || activity!!.isDestroyed
    }

    fun toDeviceDetails(groupDeviceBeans: List<GroupDeviceBean>?): List<GroupDeviceDetailBean> {
        val groupDeviceDetailBeans = ArrayList<GroupDeviceDetailBean>()
        val home = TuyaLightSdk.newHomeInstance(homeId)
        val homeBean = home?.homeBean
        // Null or empty input, or a home whose bean cannot be loaded, yields an empty list instead
        // of an error.
        if (groupDeviceBeans == null || groupDeviceBeans.isEmpty() || null == homeBean) {
            return groupDeviceDetailBeans
        }
        return groupDeviceBeans.map { bean ->
            GroupDeviceDetailBean().apply {
                isChecked = bean.isChecked
                deviceBean = bean.deviceBean
                productId = bean.productId
                // A device is shown as online if either the group entry or the device itself
                // reports it online.
                isOnline = bean.isOnline || bean.deviceBean.isOnline
                belongHomeName = homeBean.name
                val deviceRoomBean = TuyaLightSdk.getDataInstance().getDeviceRoomBean(bean.deviceBean.devId)
                // A device without a room bean gets an empty room name.
                belongRoomName = deviceRoomBean?.name ?: ""
            }
        }
    }

    companion object
}
