/*
 * Process-wide holder for one IResponse and one device list, exposed as static methods for Java
 * callers; clear drops both at once.
 */
package com.tuya.smart.common.light

import com.tuya.smart.activator.config.api.IResponse
import com.tuya.smart.sdk.bean.DeviceBean

object DeviceCache {

    private var response:IResponse? = null

    /**
     * Null until setDevices runs, and again after clear.
     */
    private var devices:List<DeviceBean>? = null

    @JvmStatic
    fun setResponse(response: IResponse?) {
        this.response = response
    }

    @JvmStatic
    fun clear(){
        devices = null
        response = null
    }

    @JvmStatic
    fun getResponse(): IResponse ?{
        return response
    }

    @JvmStatic
    fun setDevices(devices: List<DeviceBean>){
        this.devices = devices
    }


    @JvmStatic
    fun getDevices(): List<DeviceBean> ? {
        return this.devices
    }
}
