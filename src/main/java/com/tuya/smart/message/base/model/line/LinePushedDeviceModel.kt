/*
 * Wraps a lazily created LineBusiness to fetch the devices set up for LINE push and to remove some
 * of them by id. Each call is asynchronous and reports through resultSuccess or resultError with
 * the matching companion code, so a caller would normally fetch again after a removal succeeds to
 * see the new list.
 */
package com.tuya.smart.message.base.model.line

import android.content.Context
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.android.mvp.model.BaseModel
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.common.light.LineBusiness
import com.tuya.smart.message.base.bean.line.LinePushDeviceBean

class LinePushedDeviceModel(context: Context, handler: SafeHandler) : BaseModel(context, handler), ILinePushedDeviceModel {
    private val business: LineBusiness by lazy { LineBusiness() }

    override fun fetchDevices() {
        business.getPushDevices(object : Business.ResultListener<ArrayList<LinePushDeviceBean?>?> {
            override fun onFailure(response: BusinessResponse?, event: ArrayList<LinePushDeviceBean?>?, extra: String?) {
                resultError(fetchDevicesError, response?.errorCode, response?.errorMsg)
            }

            override fun onSuccess(response: BusinessResponse?, list: ArrayList<LinePushDeviceBean?>?, extra: String?) {
                // The whole list is forwarded and may be null or hold null entries, unlike
                // LineModel, which reports only its size.
                resultSuccess(fetchDevicesSuccess, list)
            }
        })
    }

    /**
     * The ids are passed on as given, with no check for an empty list.
     */
    override fun removeDevices(devIds: List<String>) {
        business.removePushDevices(devIds, object : Business.ResultListener<Boolean?> {
            override fun onFailure(response: BusinessResponse?, event: Boolean?, extra: String?) {
                resultError(removeDevicesError, response?.errorCode, response?.errorMsg)
            }

            override fun onSuccess(response: BusinessResponse?, status: Boolean?, extra: String?) {
                // The server's Boolean status is discarded, and success carries a null payload.
                resultSuccess(removeDevicesSuccess, null)
            }
        })
    }

    override fun onDestroy() {
    }

    /**
     * Success codes are even and each error code is one above its success code.
     */
    companion object{
        val fetchDevicesSuccess = 0x8000
        val fetchDevicesError = 0x8001

        val removeDevicesSuccess = 0x8002
        val removeDevicesError = 0x8003
    }
}
