/*
 * Wraps a lazily created LineBusiness to read and change the LINE notify status, bind a LINE
 * account to the current user and count the devices set up for LINE push. It also builds the two
 * menu rows a settings screen shows and reads the user's region code. Each network call is
 * asynchronous and reports its outcome by passing one of the paired companion codes to
 * resultSuccess or resultError, with the server result or error details as payload. No call
 * depends on another having run first.
 */
package com.tuya.smart.message.base.model.line

import android.content.Context
import android.text.Html
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.android.mvp.model.BaseModel
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.android.user.bean.Domain
import com.tuya.smart.common.light.LineBusiness
import com.tuya.smart.common.light.LineNotifyConfig
import com.tuya.smart.common.light.ServiceLocator
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.message.R
import com.tuya.smart.message.base.bean.line.LinePushDeviceBean
import com.tuyasmart.stencil.bean.MenuBean

class LineModel(context: Context, handler: SafeHandler)
    : BaseModel(context, handler), ILineModel {

    /**
     * Created on first use and then shared by all four requests of this model.
     */
    private val business: LineBusiness by lazy { LineBusiness() }

    /** Check notification push status */
    fun checkNotifyStatus() {
        // The notify type comes from LineNotifyConfig, so this query and the update in
        // enableLineNotify act on the same setting.
        business.queryNotifyStatus(LineNotifyConfig.Companion.getNotifyType(), object : Business.ResultListener<Boolean?> {
            override fun onFailure(response: BusinessResponse?, event: Boolean?, extra: String?) {
                resultError(checkStatusError, response?.errorCode, response?.errorMsg)
            }

            override fun onSuccess(response: BusinessResponse?, status: Boolean?, extra: String?) {
                // The Boolean status is forwarded as is and may be null.
                resultSuccess(checkStatusSuccess, status)
            }
        })
    }

    fun bindLine(nativeUrl: String, lineUserId: Int) {
        // With no logged-in user this returns without calling resultSuccess or resultError, so the
        // caller gets no result for this request.
        val user = TuyaHomeSdk.getUserInstance().user ?: return
        val uid = user.uid
        business.bindLine(uid, nativeUrl, lineUserId, object : Business.ResultListener<String> {
            override fun onFailure(response: BusinessResponse?, event: String?, extra: String?) {
                resultError(bindError, response?.errorCode, response?.errorMsg)
            }

            override fun onSuccess(response: BusinessResponse?, status: String?, extra: String?) {
                // The String returned by the server becomes the payload of bindSuccess.
                resultSuccess(bindSuccess, status)
            }
        })
    }

    fun queryPushDevices() {
        business.getPushDevices(object : Business.ResultListener<ArrayList<LinePushDeviceBean?>?> {

            override fun onFailure(response: BusinessResponse?, event: ArrayList<LinePushDeviceBean?>?, extra: String?) {
                resultError(listError, response?.errorCode, response?.errorMsg)
            }

            override fun onSuccess(response: BusinessResponse?, data: ArrayList<LinePushDeviceBean?>?, extra: String?) {
                // Only a count is reported, never the list itself: null and empty both give 0, and
                // a list of three entries gives 3 even if some of them are null.
                if (data.isNullOrEmpty()){
                    resultSuccess(listSuccess, 0)
                }else{
                    resultSuccess(listSuccess, data.size)
                }
            }
        })
    }

    fun enableLineNotify(enable: Boolean) {
        business.updateNotifyStatus(LineNotifyConfig.Companion.getNotifyType(), enable, object : Business.ResultListener<Boolean?> {
            override fun onFailure(response: BusinessResponse?, event: Boolean?, extra: String?) {
                resultError(openNotifyError, response?.errorCode, response?.errorMsg)
            }

            override fun onSuccess(response: BusinessResponse?, status: Boolean?, extra: String?) {
                // The Boolean result is passed on unchanged and may be null.
                resultSuccess(openNotifySuccess, status)
            }
        })
    }

    override fun onDestroy() {
    }

    /**
     * Always returns a new two-row list, never null despite the nullable type; rows carry the
     * companion tags so callers can find each by tag.
     */
    fun getMenuList(): MutableList<MenuBean>? {
        val list = ArrayList<MenuBean>()
        val menuBean = MenuBean()
        menuBean.tag = checkStatusTag
        menuBean.title = ServiceLocator.getApplication().getString(R.string.ty_open_line_notify)
        menuBean.switchMode = 2
        list.add(menuBean)

        val countBean = MenuBean()
        countBean.tag = countTag
        countBean.switchMode = 0
        countBean.title = ServiceLocator.getApplication().getString(R.string.ty_line_notify_devices)
        countBean.titleColor = ServiceLocator.getApplication().resources.getColor(R.color.ty_theme_color_b6_n3)
        countBean.subTitle = Html.fromHtml("")
        list.add(countBean)

        return list
    }

    fun getRegionCode(): String? {
        val domain: Domain? = TuyaHomeSdk.getUserInstance().user?.domain
        // Yields null when there is no user, no domain or no region code; otherwise the domain's
        // region code.
        if (domain?.regionCode==null){
            return null
        }else{
            return domain.regionCode
        }
    }

    /**
     * Each request has a success code and the next value as its error code, kept in the 0x6000
     * range apart from LinePushedDeviceModel's 0x8000 codes.
     */
    companion object{
        val checkStatusSuccess = 0x6000
        val checkStatusError = 0x6001

        val openNotifySuccess = 0x6002
        val openNotifyError = 0x6003

        val bindSuccess = 0x6004
        val bindError = 0x6005

        val listSuccess = 0x6006
        val listError = 0x6007

        val checkStatusTag = "LINE_CHECK_STATUS_TAG"

        val countTag = "LINE_COUNT_TAG"
    }
}
