/*
 * Wraps any non-null value and prints it as Empty[value].
 */
package com.tuya.smart.common.light

class EmptyValue(val value: Any) {
    override fun toString() = "Empty[$value]"
}
