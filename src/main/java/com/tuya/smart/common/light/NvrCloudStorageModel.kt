/*
 * Fetches NVR cloud storage info and the cloud service page address for one device. Both are
 * reported to the handler, as messages 30002 and 30001, with arg 0 for success and 1 for failure.
 * The device bean is looked up once at construction, so a device missing at that point makes every
 * URL request report failure. onDestroy drops the business object, after which both requests
 * return without any message because they go through safe calls.
 */
package com.tuya.smart.common.light

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.android.mvp.model.BaseModel
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.camera.base.bean.CloudUrlBean
import com.tuya.smart.camera.base.utils.FamilyManagerUtils
import com.tuya.smart.ipc.camera.clouddisk.model.ICameraCloudDiskManagerModel
import com.tuya.smart.sdk.bean.DeviceBean
import java.util.Locale

class NvrCloudStorageModel(
    context: Context?, handler: SafeHandler?,
    private var devId: String?
) : BaseModel(context, handler), ICameraCloudDiskManagerModel {
    /**
     * Fixed storage type sent with every storage info query.
     */
    private val storageType = "nvrStor"
    private var deviceBean: DeviceBean? = null
    private var business: CloudStorageBusiness? = null

    init {
        deviceBean = TuyaIPCSdk.getHomeProxy().dataInstance.getDeviceBean(devId)
        business = CloudStorageBusiness()
    }

    /**
     * Queries the NVR storage info and posts the result (message 30002) to the handler.
     */
    override fun requestStorageInfo() {
        business?.queryStorageInfo(
            devId,
            storageType,
            object : Business.ResultListener<JSONObject?> {
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    result: JSONObject?,
                    apiName: String?
                ) {
                    mHandler.sendMessage(
                        MessageFactory.getMessage(
                            30002,
                            1
                        )
                    )
                }

                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    result: JSONObject?,
                    apiName: String?
                ) {
                    // If posting the result throws, the handler is sent the failure message
                    // instead, so the caller still gets a 30002 reply.
                    try {
                        mHandler.sendMessage(
                            MessageFactory.getMessage(
                                30002,
                                0, result
                            )
                        )
                    } catch (e: Exception) {
                        mHandler.sendMessage(
                            MessageFactory.getMessage(
                                30002,
                                1
                            )
                        )
                    }
                }
            })
    }

    /**
     * Builds the cloud service page URL for this device and posts it (message 30001) to the handler.
     */
    override fun requestCloudUrl(param: String) {
        business?.getCloudStorageUrl(object :
            Business.ResultListener<ArrayList<CloudUrlBean>> {
            override fun onSuccess(
                bizResponse: BusinessResponse?,
                result: ArrayList<CloudUrlBean>?,
                apiName: String?
            ) {
                // A null list ends the request without any message, as does onFailure below.
                if (result == null) {
                    return
                }
                var appDomain = ""
                // Only the first entry keyed "ipc" supplies the domain; with none, the address
                // starts from an empty string and gets only the path and query.
                for (b in result) {
                    if ("ipc" == b.key) {
                        appDomain = "https://" + b.appDomain
                        break
                    }
                }
                // For param "list" the address becomes the https domain plus "/list"; an empty
                // param adds no path.
                if (!TextUtils.isEmpty(param)) {
                    appDomain += "/$param"
                }
                if (deviceBean != null) {
                    // Both instanceId and deviceId carry the device uuid; lang is the default
                    // locale's language code, such as "en", and homeId is the current home.
                    appDomain += ("?instanceId=" + deviceBean?.uuid + "&deviceId=" + deviceBean?.uuid + "&lang=" + Locale
                        .getDefault().language + "&homeId=" + FamilyManagerUtils.getCurrentHomeId())
                    mHandler.sendMessage(
                        MessageFactory.getMessage(
                            30001,
                            0,
                            appDomain
                        )
                    )
                } else {
                    mHandler.sendMessage(
                        MessageFactory.getMessage(
                            30001,
                            1
                        )
                    )
                }
            }

            override fun onFailure(
                bizResponse: BusinessResponse?,
                result: ArrayList<CloudUrlBean>?,
                apiName: String?
            ) {
            }
        })
    }

    /**
     * Nulling business turns later requests into calls that send nothing.
     */
    override fun onDestroy() {
        business?.onDestroy()
        business = null
    }
}
