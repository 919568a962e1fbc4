/*
 * Drives the list of pushed devices: it asks LinePushedDeviceModel to fetch or remove devices and
 * turns the model's Message replies into view calls. The model gets mHandler, so
 * fetchDevicesSuccess brings an ArrayList of LinePushDeviceBean, and removeDevicesSuccess tells
 * the view the save worked. Confirming a removal only drops the item from the view; removeDevices
 * is a separate call.
 */
package com.tuya.smart.message.base.presenter.line

import android.content.Context
import android.os.Message
import com.tuya.smart.android.mvp.bean.Result
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.common.light.lazyCreate
import com.tuya.smart.message.R
import com.tuya.smart.message.base.bean.line.LinePushDeviceBean
import com.tuya.smart.message.base.model.line.ILinePushedDeviceModel
import com.tuya.smart.message.base.model.line.LinePushedDeviceModel
import com.tuya.smart.message.base.view.ILinePushedDeviceListView
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils

class LinePushedDevicePresenter(
    private val context: Context,
    private val view: ILinePushedDeviceListView
) : BasePresenter() {

    private val pushedDeviceModel: ILinePushedDeviceModel by lazyCreate(lazyCreator = {
        LinePushedDeviceModel(
            context,
            mHandler
        )
    })

    fun removeDevices(devIds: MutableList<String?>) {
        pushedDeviceModel.removeDevices(devIds)
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            LinePushedDeviceModel.fetchDevicesSuccess -> {
                val result = msg.obj as Result
                // This cast is unchecked: only ArrayList is checked at runtime, not the element
                // type, so a wrong element type fails later, when an item is read.
                val deviceList = result.obj as ArrayList<LinePushDeviceBean>
                view.upDataDeviceList(deviceList)
            }
            // A failed fetch is matched so that it causes no view update here. It still reaches
            // super.handleMessage.
            LinePushedDeviceModel.fetchDevicesError -> {

            }
            LinePushedDeviceModel.removeDevicesSuccess -> {
                view.savePushedDeviceSuccess()
            }
        }
        return super.handleMessage(msg)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun loadPushedDevices() {
        pushedDeviceModel.fetchDevices()
    }

    fun confirmRemoveDevice(bean: LinePushDeviceBean) {
        // The remove title and description strings come from resources, and the dialog blocks no
        // thread; the listener below runs later on the user's choice.
        FamilyDialogUtils.showConfirmAndCancelDialog(
            context, context.getString(R.string.ty_line_notify_device_remove),
            context.getString(R.string.ty_line_notify_device_remove_desc),
            object : FamilyDialogUtils.ConfirmAndCancelListener {
                // Confirming only asks the view to drop this bean; no model call is made here.
                override fun onConfirmClick() {
                    view.removeItem(bean)
                }

                // Cancelling leaves the list unchanged.
                override fun onCancelClick() {

                }
            }
        )
    }

}
