/*
 * Wraps a string so that toString returns it unchanged.
 */
package com.tuya.smart.common.light

class TextValue(private val value: String) {

    override fun toString() = value

}
