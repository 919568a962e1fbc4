/*
 * Sends device binding and virtual-device API requests through the inherited asyncRequest, each
 * with a session-required ApiParams, a home gid and post data. bindDevice gives the caller the
 * parsed DeviceBean. addVirtualDevice and bindDeviceWithToken parse richer beans, and small
 * listener adapters reduce those to a device id before the caller's ResultListener sees them. Both
 * bind calls send the phone's current time-zone offset from getTimeZoneOffset.
 */
package com.tuya.smart.common.light

import android.text.TextUtils
import com.tuya.smart.android.base.ApiParams
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.TuyaApiParams
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuyasmart.stencil.bean.CommonDeviceBean
import com.tuyasmart.stencil.bean.DevVirtualAdd
import java.util.Locale
import java.util.TimeZone

object DeviceBusiness : Business() {

    /**
     * Forwards both outcomes with only the devId, which is null when the bean is; a null listener
     * makes it a no-op.
     */
    class CommonDeviceListener(private val listener: ResultListener<String>?) : ResultListener<CommonDeviceBean> {
        override fun onFailure(businessResponse: BusinessResponse?, deviceBean: CommonDeviceBean?, errorMsg: String?) {
            listener?.onFailure(businessResponse, deviceBean?.devId, errorMsg)
        }

        override fun onSuccess(businessResponse: BusinessResponse?, deviceBean: CommonDeviceBean?, errorMsg: String?) {
            listener?.onSuccess(businessResponse, deviceBean?.devId, errorMsg)
        }

    }

    fun bindDevice(hid: String?, gid: Long, listener: ResultListener<DeviceBean>?) {
        val apiParams: TuyaApiParams = ApiParams("tuya.m.nb.device.user.bind", "1.0")
        apiParams.sessionRequire = true
        apiParams.putPostData("hid", hid)
        apiParams.putPostData("timeZone", getTimeZoneOffset())
        apiParams.gid = gid
        asyncRequest(apiParams, DeviceBean::class.java, listener)
    }

    /**
     * Builds a sign-and-HH:MM offset from the default zone's current offset (daylight saving
     * included), written as e.g. "GMT+0800", which gives "+0800" and then "+08:00". Falls back to
     * "+08:00" when the zone is null.
     */
    fun getTimeZoneOffset(): String {
        val timeZone = TimeZone.getDefault()
        var tiemZoneOffSet = "+08:00"
        if (timeZone != null) {
            // getOffset is in milliseconds; e.g. -12600000 ms gives -210 minutes, formatted as
            // "GMT-0330" (210 / 60 = 3, 210 % 60 = 30).
            val zoneMinutes = timeZone.getOffset(System.currentTimeMillis()) / 60000
            val tempZone = String.format(
                Locale.US, "GMT%s%02d%02d", if (zoneMinutes < 0) "-" else "+",
                Math.abs(zoneMinutes) / 60, Math.abs(zoneMinutes) % 60
            )
            if (!TextUtils.isEmpty(tempZone)) {
                // Searches for '+' first and then '-'; since "GMT" holds neither, the first hit is
                // the sign character.
                var offset = tempZone.indexOf("+")
                if (offset == -1) {
                    offset = tempZone.indexOf("-")
                }
                if (offset != -1) {
                    tiemZoneOffSet = tempZone.substring(offset)
                }
                // The formatted value never has a colon, so this branch always runs here, turning
                // "-0330" into "-03:30"; the first three characters are the sign and the two hour
                // digits.
                if (!tiemZoneOffSet.contains(":")) {
                    tiemZoneOffSet = tiemZoneOffSet.substring(0, 3) + ":" + tiemZoneOffSet.substring(3)
                }
            }
        }
        return tiemZoneOffSet
    }

    /**
     * Does the same adaptation as CommonDeviceListener, for the virtual-add response.
     */
    private class DevVirtualAddListener(private val listener: ResultListener<String>?) : ResultListener<DevVirtualAdd> {

        override fun onFailure(businessResponse: BusinessResponse?, data: DevVirtualAdd?, errorMsg: String?) {
            if (listener != null) {
                listener.onFailure(businessResponse, data?.devId, errorMsg)
            }
        }

        override fun onSuccess(businessResponse: BusinessResponse?, data: DevVirtualAdd?, errorMsg: String?) {
            if (listener != null) {
                listener.onSuccess(businessResponse, data?.devId, errorMsg)
            }
        }

    }

    /**
     * Sends the product id and token with no time zone; the caller gets the new device's id, or
     * null if the response bean is missing.
     */
    fun addVirtualDevice(
        gid: Long, productId: String?, token: String?,
        listener: ResultListener<String>?
    ) {
        val apiParams: TuyaApiParams = ApiParams("s.m.dev.virtual.add", "1.0")
        apiParams.sessionRequire = true
        apiParams.putPostData("productId", productId)
        apiParams.putPostData("token", token)
        apiParams.gid = gid
        asyncRequest(apiParams, DevVirtualAdd::class.java, DevVirtualAddListener(listener))
    }

    fun bindDeviceWithToken(
        gid: Long, token: String?, devId: String?,
        listener: ResultListener<String>?
    ) {
        val apiParams: TuyaApiParams = ApiParams("tuya.m.device.user.bind", "1.0")
        apiParams.sessionRequire = true
        apiParams.putPostData("token", token)
        apiParams.putPostData("devId", devId)
        apiParams.putPostData("timeZone", getTimeZoneOffset())
        apiParams.gid = gid
        // Unlike bindDevice, the caller gets only the devId from the CommonDeviceBean response.
        asyncRequest(apiParams, CommonDeviceBean::class.java, CommonDeviceListener(listener))
    }
}
