package com.tuya.smart.common.light

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk
import com.tuya.smart.android.common.utils.HexUtil
import com.tuya.smart.android.device.bean.SchemaBean
import com.tuya.smart.sdk.api.IDevListener
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.api.ITuyaDevice
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.camera.middleware.dpdqppp
import com.tuya.smart.camera.middleware.qbdqpqq

/**
 * A wrapper around ITuyaDevice SDK interface. It implements common method required for IPC camera
 * device.
 *
 * @param mDevId is ITuyaDevice devId.
 */
class CameraDeviceWrapper(mDevId: String) {
    private val devId: String

    private var device: ITuyaDevice? = null

    private val listeners = ArrayList<dpdqppp>()
    private val callbackRegistry = DpCallbackRegistry()

    /**
     * Get the DeviceBean which is associated with the wrapped ITuyaDevice.
     * @return DeviceBean of the associated wrapped ITuyaDevice.
     */
    val deviceBean: DeviceBean?
        get() = TuyaIPCSdk.getHomeProxy().dataInstance.getDeviceBean(devId)

    /**
     * Requests the current value of a dp point from the device; the value arrives through the
     * device listener.
     * @param dpCode Dp point to query
     */
    fun queryDp(dpCode: String?) {
        // Empty or unsupported codes are ignored. The value comes back through devListener's
        // onDpUpdate, so EmptyResultCallback drops the direct result.
        if (!dpCode.isNullOrEmpty() && isDpSupported(dpCode)) {
            val schema: SchemaBean? = getSchema(dpCode)
            device?.getDp(schema?.id, EmptyResultCallback())
        }
    }

    /**
     * Publishes a dp point value. A raw dp point is sent as the hex string of the bytes of the
     * value's text.
     *
     * @param dpCode Dp point to publish
     * @param value Send value
     * @param callback Receives the result of the operation
     */
    fun publishDp(dpCode: String, value: Any, callback: IResultCallback?) {
        if (!isDpSupported(dpCode)) {
            callback?.onError("-1", "DP point does not support")
            return
        }
        var dps: String? = null
        val schema = getSchema(dpCode)
        // run is inline, so the return inside it leaves publishDp. After a JSONException the
        // method ends without calling callback.
        run {
            if (schema != null && isDpSupported(dpCode)) {
                val dpValue = if (schema.type == "raw") {
                    // Example: value 12 becomes the hex string of the UTF-8 bytes 0x31 0x32.
                    HexUtil.bytesToHexString(value.toString().toByteArray(Charsets.UTF_8))
                } else {
                    value
                }

                val jsonObject = JSONObject()
                try {
                    // The payload is keyed by schema id, not dp code, e.g. {"116":true}.
                    jsonObject.put(schema.id, dpValue)
                } catch (e: JSONException) {
                    return
                }
                dps = jsonObject.toString()
            }
        }
        if (dps == null) {
            return
        }

        if (callback != null) {
            // Registered before publishing. Errors reach it through dispatchError. Reports from
            // the device reach it through notifyDpUpdate, because this onSuccess does nothing.
            callbackRegistry.register(
                DpResultCallbackAdapter(
                    dpCode,
                    callback
                )
            )
        }

        device?.publishDps(
            dps,
            object : IResultCallback {
                override fun onError(code: String, error: String) {
                    callbackRegistry.dispatchError(dpCode, code, error)
                }

                override fun onSuccess() {
                }
            })
    }

    fun addListener(listener: dpdqppp) {
        listeners.add(listener)
    }

    /**
     * Return the schema for the corresponding dp code. NULL is returned if the device has no
     * schema with this code.
     */
    fun getSchema(dpCode: String?): SchemaBean? {
        // Returns the first schema whose code matches. Returns null if there is no deviceBean or
        // schemaMap.
        var value: SchemaBean? = null
        deviceBean?.schemaMap?.let { schemaMap ->
            for (each in schemaMap.values) if (each.code == dpCode) {
                value = each
                break
            }
        }
        return value
    }

    /**
     * Return the current of the data of  a dp point.
     *
     * @param dpCode Dp point to query
     * @param tClass for [T]
     * @param <T>    Current DP point parsing format
     * @return Return the current of the data of  a dp point.
     */
    fun <T> getCurrentValue(dpCode: String?, tClass: Class<T>): T? {
        if (dpCode.isNullOrEmpty() || !isDpSupported(dpCode)) {
            return null
        }
        val schema = getSchema(dpCode)
        schema ?: return null
        val deviceBean = deviceBean
        deviceBean ?: return null
        var value = if (deviceBean.dps != null) deviceBean.dps!![schema.id] else null
        // Raw values are stored as hex and are decoded back to UTF-8 text, the reverse of
        // publishDp. If the hex cannot be decoded, the value stays as the hex string.
        if (schema.type == "raw" && value != null) {
            val byteString =
                HexUtil.hexStringToBytes(value.toString())
            if (byteString != null) {
                value = String(byteString, Charsets.UTF_8)
            }
        }

        return if (value != null) {
            try {
                // A String target skips JSON parsing. Any other type is parsed from the value's
                // text, and a parse failure returns null.
                return if (tClass == String::class.java) {
                    value.toString() as T
                } else {
                    val obj: T =
                        JSON.parseObject(value.toString(), tClass)
                    obj
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else null
    }

    /**
     * Device specific information about the specified dp point
     *
     * @param dpCode about dp point
     * @param tClass  Class of dp info
     * @param <T>    Current DP point info
     * @return  Device specific information about the specified dp point
     */
    fun <T> getSchemaProperty(dpCode: String?, tClass: Class<T>): T? {
        if (dpCode.isNullOrEmpty() || !isDpSupported(dpCode)) {
            return null
        }
        val schemaBean = getSchema(dpCode)
        val property = schemaBean?.property

        if (property != null) {
            try {
                val obj: T = JSON.parseObject(property, tClass)
                return obj
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Check if the specified dp point is supported
     *
     * @param dpCode about dp point
     * @return Check if the specified dp point is support
     */
    fun isDpSupported(dpCode: String?): Boolean {
        var support = false
        if (dpCode != null) {
            val schemaBean = getSchema(dpCode)
            if (schemaBean != null) {
                val value = deviceBean?.dps?.get(schemaBean.id)
                // Raw dps count as supported even before a value has been reported. Other dps need
                // a current value and one of the four schema types.
                if (value != null || schemaBean.type == "raw") {
                    support = schemaBean.type == "raw"
                            || schemaBean.schemaType == "bool"
                            || schemaBean.schemaType == "enum"
                            || schemaBean.schemaType == "value"
                            || schemaBean.schemaType == "string"
                }
            }
        }
        return support
    }

    private val devListener = object : IDevListener {
        override fun onDpUpdate(devId: String?, dpStr: String?) {
            // Updates for other device ids are ignored.
            if (this@CameraDeviceWrapper.devId != devId) {
                return
            }
            // Map of dp id to value, e.g. {"116":128}
            var dpsMap: Map<String, Any> = emptyMap()
            try {
                // If parsing fails the map stays empty, so nobody is notified.
                dpsMap = JsonUtil.toMap(dpStr)
            } catch (e: org.json.JSONException) {
                e.toString()
            }
            for (key in dpsMap.keys) {
                var code: String? = null
                // code stays null when no schema has this id, and null is still passed on to the
                // registry and listeners.
                this@CameraDeviceWrapper.deviceBean?.schemaMap?.values?.find { it.id == key }?.let { code = it.code }
                callbackRegistry.notifyDpUpdate(code)
                for (listener in listeners) {
                    for (iPTZListener in (listener as qbdqpqq).pdqppqb) {
                        iPTZListener.onPTZDeviceDpUpdate(code)
                    }
                }
            }
        }

        override fun onRemoved(devId: String?) {
            listeners.forEach {
                (it as qbdqpqq).pdqppqb()
            }
        }

        override fun onStatusChanged(devId: String?, online: Boolean) {
            listeners.forEach {
                (it as qbdqpqq).pdqppqb(online)
            }
        }

        override fun onNetworkStatusChanged(devId: String?, status: Boolean) {
            listeners.forEach {
                (it as qbdqpqq).bdpdqbp(status)
            }
        }

        override fun onDevInfoUpdate(devId: String?) {
            listeners.forEach {
                (it as qbdqpqq).bppdpdq()
            }
        }
    }

    /**
     * Runs after devListener is initialised, because initialisers run in declaration order. This
     * keeps the listener from being registered as null.
     */
    init {
        this.devId = mDevId
        device = TuyaIPCSdk.getHomeProxy().newDeviceInstance(devId)
        device?.registerDevListener(devListener)
    }

    /**
     * Used where results come back through devListener instead of a callback.
     */
    class EmptyResultCallback : IResultCallback {
        override fun onError(code: String?, error: String?) {}
        override fun onSuccess() {}
    }

}
