/*
 * Camera settings model holding a nullable value, whose setSize and setIndex ignore their
 * arguments.
 */
package com.tuya.smart.common.light

class ConfigState : BaseCameraSettingsModel() {
    var value: String? = null
    fun setSize(size: Int) {}
    fun setIndex(index: Int) {}
}
