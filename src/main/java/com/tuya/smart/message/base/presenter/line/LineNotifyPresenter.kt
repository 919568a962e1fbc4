/*
 * Connects a line notification screen to LineModel: view actions call model methods, and the
 * model's replies come back as Messages to handleMessage, which updates the view. The model is
 * built with this presenter's mHandler, and handleMessage matches replies by LineModel's
 * constants. Turning the switch on opens a URL instead of calling the model.
 */
package com.tuya.smart.message.base.presenter.line

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Message
import com.tuya.smart.android.mvp.bean.Result
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.common.light.lazyCreate
import com.tuya.smart.message.base.model.line.LineModel
import com.tuya.smart.message.base.view.ILineNotifyView

class LineNotifyPresenter(
    val context: Context,
    private val view: ILineNotifyView
) : BasePresenter() {

    private val lineModel: LineModel by lazyCreate(lazyCreator = { LineModel(context, mHandler) })

    /**
     * Despite its name, this only asks the model to check the notify status and disconnects
     * nothing itself; any outcome is handled in handleMessage.
     */
    fun disconnectLine() {
        lineModel.checkNotifyStatus()
    }

    fun jumpToLineDeviceActivity() {
        view.jumpToLineDeviceActivity()
    }

    /**
     * Each branch casts Result.obj to the type its code carries, so a payload of another type
     * throws ClassCastException. Codes not listed here skip the view and go straight to super.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            LineModel.checkStatusSuccess -> {
                val res = msg.obj as Result
                val isOpen = res.obj as Boolean
                view.upDateSwitchStatus(isOpen = isOpen)
            }
            LineModel.listSuccess -> {
                val res = msg.obj as Result
                val isOpen = (res.obj as Int) > 0
                // Unlike checkStatusSuccess, the switch shows the negation of whether the device
                // count carried by listSuccess is nonzero.
                view.upDateSwitchStatus(isOpen = !isOpen)
            }
            LineModel.bindSuccess -> {
                val res = msg.obj as Result
                val uid = res.obj as String?
                view.upDateCheckedDevice(uid)
            }
            LineModel.openNotifySuccess -> {
                val res = msg.obj as Result
                view.upDateLineState(res.obj.toString())
            }
        }
        return super.handleMessage(msg)
    }

    fun openUrl(url: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        val uri = Uri.parse(url)
        intent.data = uri
        context.startActivity(intent)
    }

    fun loadDeviceList() {
        val list = lineModel.getMenuList()
        view.updateList(list)
    }

    fun getAuthUrl(): String? {
        return lineModel.getRegionCode()

    }

    fun queryNotifyStatus() {
        lineModel.queryPushDevices()
    }

    /**
     * Example: checked = true opens url in an ACTION_VIEW intent. The else branch is reached only
     * when checked is false, so enableLineNotify is only ever called with false from here.
     */
    fun handleSwitch(checked: Boolean, url: String) {
        if (checked) {
            openUrl(url)
        } else {
            lineModel.enableLineNotify(checked)
        }
    }

    fun openNativeUrl(nativeUrl: String, enableDeviceIds: Int) {
        lineModel.bindLine(nativeUrl,enableDeviceIds)
    }
}
