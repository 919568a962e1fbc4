/*
 * Caches the platform line separator from system properties as a static field.
 */
package com.tuya.smart.common.light

object LineSeparator {
    /**
     * 行分割符
     */
    @JvmField
    val LINE_SEPARATOR = System.getProperty("line.separator")!!
}
