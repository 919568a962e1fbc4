/*
 * Presenter for a camera settings list backed by a PrivacyZoneModel for one device. Init registers
 * the model with the base presenter and shows its first list. Each user action shows a loading
 * indicator and forwards a data point code and an operation type to the model. The model reports
 * back through mHandler, and handleMessage turns those codes into toasts, list refreshes or
 * navigation to the zone setting page.
 */
package com.tuya.smart.ipc.panelmore.presenter

import android.content.Context
import android.os.Message
import com.tuya.smart.camera.base.func.ICameraFunc
import com.tuya.smart.camera.base.view.IBaseListView
import com.tuya.smart.common.light.BasePresenter2
import com.tuya.smart.common.light.PrivacyZoneModel
import com.tuya.smart.common.light.ToastUtil2
import com.tuya.smart.ipc.camera.ui.R
import com.tuya.smart.ipc.panelmore.activity.CameraPrivacyZoneSettingActivity
import com.tuya.smart.ipc.panelmore.contract.CameraPrivacyZoneContract

class CameraPrivacyZonePresenter(private val mContext: Context, private val mView: IBaseListView, val devId: String) : BasePresenter2(mContext) {

    /**
     * Lazy, so getContext() and the base mHandler are available when it is built; init,
     * handleMessage, onResume and every user action share this one instance.
     */
    private val mModel: CameraPrivacyZoneContract.Model by lazy {
        PrivacyZoneModel(
                getContext(), mHandler, devId
        )

    }

    init {
        registerModel(mModel)
        mView.updateSettingList(mModel.settingList)
    }

    override fun handleMessage(msg: Message): Boolean {
        // Runs for every message, so a list refresh or a navigation also clears any loading
        // indicator.
        mView.hideLoading()
        when (msg.what){
            // operation failed
            1680 ->{
                mView.hideLoading()
                ToastUtil2.showShortToast(mContext,R.string.fail)
            }
            // operation succeeded
            1679 ->{
                ToastUtil2.showShortToast(mContext,R.string.success)
                mView.hideLoading()
            }
            // settings changed, refresh the list
            1678 ->{
                mView.updateSettingList(mModel.settingList)
            }
            // open the privacy zone setting page
            1688 ->{
                mView.gotoActivity(CameraPrivacyZoneSettingActivity.newIntent(devId,mContext))
            }
        }
        return super.handleMessage(msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        mModel.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the list so changes made while the page was hidden are shown.
        mView.updateSettingList(mModel.settingList)
    }

      fun getContext(): Context {
        return mContext
    }


    fun onSwitchChanged(dpCode: String?, checked: Boolean) {
        mView.showLoading()
        mModel.operate(dpCode,ICameraFunc.OPERATE_TYPE.SWITCH,checked)
    }

    fun onItemClicked(dpCode: String?) {
        mView.showLoading()
        mModel.operate(dpCode,ICameraFunc.OPERATE_TYPE.CLICK,false)
    }

    fun onItemChecked(dpCode: String?, checked: Boolean) {
        mView.showLoading()
        mModel.operate(dpCode,ICameraFunc.OPERATE_TYPE.CHECK,checked)

    }
}
