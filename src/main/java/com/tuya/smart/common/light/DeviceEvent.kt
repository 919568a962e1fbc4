/*
 * Closed set of device event types, built from a device id and a result or dps string.
 */
package com.tuya.smart.common.light

sealed class DeviceEvent {

    class NullableIdEvent(devId: String?) : DeviceEvent()

    class DeviceIdEvent(devId: String) : DeviceEvent()

    class DeviceBooleanEvent(devId: String, result: Boolean) : DeviceEvent()

    class DpsEvent(devId: String = "", dps: String = "") : DeviceEvent()
}
