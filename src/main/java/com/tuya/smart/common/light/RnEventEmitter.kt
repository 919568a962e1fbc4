/*
 * Pushes a named event with its WritableMap payload from native code to JavaScript through React
 * Native's RCTDeviceEventEmitter module, where listeners subscribe by eventName.
 */
package com.tuya.smart.common.light

import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

object RnEventEmitter {

    fun sendEvent(
        reactContext: ReactContext,
        eventName: String,
        params: WritableMap
    ) {
        reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, params)
    }
}
