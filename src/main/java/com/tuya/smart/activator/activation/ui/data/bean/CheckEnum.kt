package com.tuya.smart.activator.activation.ui.data.bean

/**
 * Whether a row can be picked (NONE: no check box) and, if so, whether it is picked.
 */
enum class CheckEnum {
    NONE, CHECK, UNCHECKED
}
