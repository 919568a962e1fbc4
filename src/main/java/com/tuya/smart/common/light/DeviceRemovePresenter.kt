/*
 * Runs the device-removal screen. The user toggles devices and groups into an ordered selection of
 * at most nine. After confirming in a dialog, the selection is handed to the model. The model
 * reports results as handler messages, and handleMessage turns each one into view updates.
 * checkedItems, confirmDialog and homeId are the shared state: the selection size drives the title
 * and the remove button, the loading dialog blocks a second start, and homeId decides whether a
 * room filter applies.
 */
package com.tuya.smart.common.light

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Message
import com.tuya.smart.android.mvp.bean.Result
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.device.ui.R
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.homepage.device.management.manager.MultiDeviceAndGroupRemoveManager
import com.tuya.smart.homepage.device.management.presenter.IRoomDeviceFilter
import com.tuya.smart.homepage.device.management.view.IDeviceManagementFragment
import com.tuya.smart.homepage.view.bean.HomeItemUIBean
import com.tuya.smart.homepage.view.bean.Style
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils
import java.util.LinkedList

class DeviceRemovePresenter(private val context: Context, private val mView: IDeviceManagementFragment, homeId: Long?) :
    BasePresenter(), IRoomDeviceFilter {
    private val mModel: DeviceManagementModel
    /**
     * Sub-devices are inserted at the front and everything else at the end. The size of this list
     * sets the title text and whether removal is enabled.
     */
    private val checkedItems = LinkedList<HomeItemUIBean>()
    /**
     * Loading dialog shown while a removal runs. It is dismissed and set to null on a
     * remove-success message.
     */
    private var confirmDialog: Dialog? = null
    private val homeId:Long ?

    init {
        MultiDeviceAndGroupRemoveManager()
        // The model gets the presenter's handler, so its results come back as messages to
        // handleMessage.
        mModel = DeviceManagementModel(context, mHandler)
        this.homeId=homeId
    }


    fun loadFamilyDevices(deviceList: ArrayList<HomeItemUIBean>) {
        // With an empty list the view is told of success at once and the model is never called.
        if (deviceList.size <= 0) {
            mView.updateFamilyDevicesListSuccess()
            return
        }
        mModel.moveDevices(deviceList,homeId)
    }


    fun refreshDevices() {
        mModel.reloadHomeBean()
    }

    fun showRemoveConfirmDialog() {
        FamilyDialogUtils.showConfirmAndCancelDialog(context
                , context.getString(R.string.device_group_confirm_remove)
                , context.getString(R.string.device_group_confirm_removeDetail)
                , context.getString(R.string.ty_confirm)
                , context.getString(R.string.ty_cancel)
                , true
                , object : BooleanConfirmAndCancelListener {
            override fun onConfirm(`object`: Any?): Boolean {
                startRemoveDevices()
                return true
            }

            override fun onCancel(`object`: Any?): Boolean {
                return true
            }
        })
    }

    override fun handleMessage(msg: Message): Boolean {
        val result: Result
        // Each branch matches one of the model's message codes, and every message still passes to
        // the base handler afterwards.
        if (msg.what == mModel.getRemoveErrorCode()) {
            result = msg.obj as Result
            mView.updateFamilyDevicesListFail(result.errorCode, result.error)
        } else if (msg.what == mModel.getSortSuccessCode()) {
            mView.updateFamilyDevicesListSuccess()
        } else if (msg.what == mModel.getLoadCode()) {
            mView.updateData(filterDevices(FamilyHomeDataManager.getInstance().uiBeanList))
        } else if (msg.what == mModel.getRemoveSuccessCode()) {
            // View changes are made only while the Activity is not finishing.
            if (!(context as Activity).isFinishing) {
                mView.clearChecked()
                confirmDialog?.dismiss()
                confirmDialog=null
                checkedItems.clear()
                // The list was just cleared, so this disables removal, and updateTitle restores
                // the plain management title.
                mView.setRemoveDevicesEnable(checkedItems.size > 0)
                updateTitle()
            }
        } else if (msg.what == mModel.getRemoveFailCode()) {
            result = msg.obj as Result
            val errorStr = "WHAT_MSG_DELETE_FIAL_DEVICELIST:" + result.obj.toString()

            if (!(context as Activity).isFinishing) {
                FamilyDialogUtils.showConfirmDialog(context
                        , context.getString(R.string.device_blew_remove_fail)
                        , result.obj.toString()
                        , FamilyDialogUtils.ConfirmListener { })
            }
        }
        return super.handleMessage(msg)
    }

    override fun onDestroy() {
        mModel.onDestroy()
        super.onDestroy()
    }


    fun toggleItemSelection(clickedItem: HomeItemUIBean): Boolean {
        // Once nine items are checked, any new item is refused with a toast and its tag is left
        // unchanged. An item that is already checked can still be unchecked.
        if (checkedItems.size >= 9 && !checkedItems.contains(clickedItem)) {
            ToastUtil2.showLongToast(context, context.getString(R.string.ty_device_sort_delete_max))
            return false
        }
        // The tag is the selection flag. Null means the item was never toggled, so the first click
        // selects it.
        if (clickedItem.tag == null) {
            clickedItem.tag = java.lang.Boolean.TRUE;
        } else {
            clickedItem.tag = !(clickedItem.tag as Boolean)
        }
        if (clickedItem.tag as Boolean) {
            addItem(clickedItem)
        } else {
            removeItem(clickedItem)
        }
        // removeItem does not refresh the enabled state, so this line covers the deselect path.
        mView.setRemoveDevicesEnable(checkedItems.size > 0)
        return true
    }

    val style: Style
        get() = mModel.getStyle()!!

    /**
     * 设备过滤
     */
    override fun filterDevices(deviceList: List<HomeItemUIBean>?): List<HomeItemUIBean>? {
        var tempList = deviceList
        val filter = createRoomFilter()
        if (null != filter) {
            // If the filter returns null, the unfiltered list is kept.
            tempList = filter.filterDevices(deviceList) ?: tempList
        }
        return tempList
    }

    fun addItem(item: HomeItemUIBean) {
        if (!item.isGroup) {
            // A non-group item with no device bean in the SDK cache is not added.
            val bean = TuyaHomeSdk.getDataInstance().getDeviceBean(DeviceIdHelper.toDeviceId(item.id))
                ?: return
            // 将子设备放到前面
            if (bean.isZigBeeSubDev || bean.is433SubDev || bean.isInfraredSubDev) {
                checkedItems.addFirst(item)
            } else {
                checkedItems.add(item)
            }
        } else {
            checkedItems.add(item)
        }
        mView.setRemoveDevicesEnable(checkedItems.size > 0)
        updateTitle()
    }

    private fun createRoomFilter(): IRoomDeviceFilter? {
        // With no homeId there is no filter, so filterDevices returns its input unchanged.
        return homeId?.let { HomeRoomDeviceFilter(it) }
    }

    private fun removeItem(bean: HomeItemUIBean?) {
        if (checkedItems.contains(bean)) {
            checkedItems.remove(bean)
        }
        updateTitle()
    }

    private fun updateTitle() {
        if (checkedItems.size > 0) {
            // For example, three checked items format the selected-count text with 3.
            mView.setTitleText(context.resources.getString(R.string.homepage_device_selected_text, checkedItems.size))
        } else {
            mView.setTitleText(context.resources.getString(R.string.homepage_device_management_title))
        }
    }

    private fun startRemoveDevices() {
        // Does nothing when nothing is checked, or when a loading dialog from an earlier start is
        // still showing.
        if (checkedItems.size <= 0) return
        if (confirmDialog != null && confirmDialog!!.isShowing) {
            return
        }
        confirmDialog = LoadingHelper.show(context)
        // The outcome arrives later as a remove-success or remove-fail message.
        mModel.startRemove(checkedItems)
    }

    companion object
}
