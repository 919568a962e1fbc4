/*
 * Tracks a camera's access-point mode over MQTT. sendApConfig and requestApInfo publish through
 * mMQTTCamera. onEventMainThread takes notifications meant for this instance, caches the parsed
 * APBean and reports results to mHandler as numbered messages. The cache is filled by an AP-mode
 * reply and then patched by switch replies. A switch reply that arrives before any AP-mode reply
 * changes nothing locally, but it is still reported. onDestroy drops the cache before the base
 * cleanup runs.
 */
package com.tuya.smart.common.light

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.camera.base.model.BaseMqttModel
import com.tuya.smart.camera.utils.event.CameraNotifyEvent
import com.tuya.smart.camera.utils.event.model.CameraNotifyModel
import com.tuya.smart.ipc.ap.bean.APBean
import com.tuya.smart.ipc.ap.model.ICameraAPModel

class CameraApModel : BaseMqttModel, CameraNotifyEvent, ICameraAPModel {
    /**
     * Last parsed AP state; null until an IPC_AP_MODE event carries data, and null again after
     * onDestroy.
     */
    @JvmField
    var apBean: APBean? = null

    @JvmField
    var modelName: String = "CameraAPModel"

    constructor(context: Context?, devId: String?, handler: SafeHandler?) : super(context, devId, handler)

    override fun getApBean(): APBean? {
        return apBean
    }

    /**
     * Returns null rather than false when no MQTT camera is attached.
     */
    override fun isApEnabled(): Boolean? {
        return this.mMQTTCamera?.isApEnabled()
    }

    /**
     * Both checks return false unconditionally, whatever the base model's connection state.
     */
    override fun isConnect(): Boolean {
        return false
    }

    override fun isInitCamera(): Boolean {
        return false
    }

    override fun sendApConfig(apBean: APBean) {
        // The payload uses the keys ap_enable, ap_ssid and ap_pwd; nothing is sent when
        // mMQTTCamera is null.
        val obj = JSONObject()
        obj["ap_enable"] = apBean.getApEnable()
        obj["ap_ssid"] = apBean.getApssid()
        obj["ap_pwd"] = apBean.getAppwd()

        this.mMQTTCamera?.publishApConfig(obj.toJSONString())
    }

    override fun requestApInfo() {

        // Offline requests send the same 2104 message with 1 that an empty AP reply produces, so
        // the handler sees one failure path.
        if(!inOnline()) {
            mHandler.sendMessage(MessageUtil.getMessage(2104, 1))
            return
        }

        this.mMQTTCamera?.queryApInfo()
    }

    override fun onDestroy() {
        this.apBean = null
        super.onDestroy()
    }

    override fun onEventMainThread(model: CameraNotifyModel?) {
        // Events are matched by this object's identity hash code, so notifications aimed at other
        // model instances are skipped entirely, including the base handling.
        if(model == null || model.getIdentityHashCode() != System.identityHashCode(this)) {
            return
        } else {
            val action = model.getAction()

            when(action) {
                CameraNotifyModel.ACTION.IPC_AP_MODE -> {
                    if(model.getData() != null && !TextUtils.isEmpty(model.getData().toString())) {
                        // Replaces any cached state; the handler also receives the raw data
                        // alongside the 0 flag.
                        this.apBean = JSON.parseObject(
                            model.getData().toString(),
                            APBean::class.java
                        )
                        this.mHandler.sendMessage(
                            MessageUtil.getMessage(
                                2104,
                                0, model.getData()
                            )
                        )
                    } else {
                        this.mHandler.sendMessage(
                            MessageUtil.getMessage(
                                2104, 1
                            )
                        )
                    }
                }

                CameraNotifyModel.ACTION.IPC_AP_SWITCH -> {
                    val data = model.getData()

                    // An empty payload sends no message at all; parse failures fall to the catch,
                    // which reports 2105 with 1 and no data.
                    if(!TextUtils.isEmpty(data.toString())) {
                        try {
                            val apBean = JSON.parseObject(data.toString(), APBean::class.java)

                            // An errcode of 0 marks success: turning off sets isAp 0 and apStatus
                            // 3, turning on sets isAp 1 and apStatus 2. An apEnable value other
                            // than 0 or 1 sends nothing.
                            if(apBean.getApEnable() == 0) {
                                if(apBean.getErrcode() == 0) {
                                    if(this.apBean != null) {
                                        this.apBean!!.setIsAp(0)
                                    }

                                    if(this.apBean != null) {
                                        this.apBean!!.setApStatus(3)
                                    }
                                    // 通知前端关闭成功
                                    this.mHandler.sendMessage(MessageUtil.getMessage(2105, 0, model.getData()))
                                } else {
                                    // 通知前端关闭失败
                                    this.mHandler.sendMessage(MessageUtil.getMessage(2105, 1, model.getData()))
                                }
                            } else if(apBean.getApEnable() == 1) {

                                if(apBean.getErrcode() == 0) {
                                    if(this.apBean != null) {
                                        this.apBean!!.setIsAp(1)
                                    }

                                    if(this!!.apBean != null) {
                                        this!!.apBean!!.setApStatus(2)
                                    }
                                    // 通知前端开启成功
                                    this.mHandler.sendMessage(MessageUtil.getMessage(2105, 0, model.getData()))
                                } else {
                                    // 通知前端开启失败
                                    this.mHandler.sendMessage(MessageUtil.getMessage(2105, 1, model.getData()))
                                }
                            }
                        } catch (e: Exception) {
                            this.mHandler.sendMessage(MessageUtil.getMessage(2105, 1))
                        }
                    }
                }

                CameraNotifyModel.ACTION.DEVICE_STATUS -> {
                    // Only status events for this model's own devId are forwarded, as message 2106
                    // with the event data.
                    if (model.getDevId()!! == this.devId) {
                        this.mHandler.sendMessage(MessageUtil.getMessage(2106, model.getData()))
                    }
                }

                else -> {}
            }
            // The base class sees every event addressed to this instance, after the AP-specific
            // handling.
            super.onEventMainThread(model)
        }
    }

}
