/*
 * Connects a settings list view to a SettingListModel. The model receives the presenter's
 * mHandler, and its messages come back through handleMessage, which redraws the list from the
 * model. User changes (keyword, item values, published dps) are forwarded to the model.
 */
package com.tuya.smart.common.light

import android.content.Context
import android.os.Message

import com.tuya.smart.camera.base.view.IBaseListView
import com.tuya.smart.camera.devicecontrol.operate.IPublishDpsCallback
import com.tuya.smart.ipc.camera.ui.R

class SettingListPresenter(val context: Context?, view: IBaseListView?, keyword: String?) :
    BasePresenter(context) {

    /**
     * The model is built with mHandler, so the messages it posts come back to handleMessage below.
     */
    private var model: SettingListModel? = SettingListModel(context, keyword, mHandler).apply {
        registerModel(this)
    }

    private var view: IBaseListView? = view

    /**
     * This runs after both properties above are initialized, so the first list is shown at
     * construction.
     */
    init {
        view?.updateSettingList(model?.getSettingList())
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            1001 -> {
                view?.updateSettingList(model?.getSettingList())
            }
            // Message 1002 redraws the list and also shows a failure toast. Any other code is
            // ignored here but still passed to super.
            1002 -> {
                view?.updateSettingList(model?.getSettingList())
                ToastUtil.showShortToast(context, R.string.fail)
            }
            else -> {
            }
        }
        return super.handleMessage(msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        model?.onDestroy()
    }

    fun setKeyword(keyword: String?) {
        model?.setKeyword(keyword)
    }

    fun updateItemValue(key: String?, value: Boolean) {
        model?.updateItemValue(key, value)
    }

    fun publishDps(dpsCode: String?, dps: Int) {
        view?.showLoading()
        model?.publishDps(dpsCode, dps, object : IPublishDpsCallback {
            override fun onSuccess() {
                view?.hideLoading()
            }

            // On failure the list is redrawn from the model's current data, which replaces
            // whatever the view showed optimistically.
            override fun onFailure(errorCode: String?, errorMessage: String?) {
                view?.hideLoading()
                view?.updateSettingList(model?.getSettingList())
            }
        })
    }
}
