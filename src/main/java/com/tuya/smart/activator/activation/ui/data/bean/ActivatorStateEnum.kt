package com.tuya.smart.activator.activation.ui.data.bean

/**
 * How a device's activation goes: not started, running, done or failed.
 */
enum class ActivatorStateEnum {
    NONE, LOADING, COMPLETE, FAIL
}
