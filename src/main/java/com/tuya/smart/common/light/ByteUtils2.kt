/*
 * Splits a Long into eight bytes, most significant byte first.
 */
package com.tuya.smart.common.light

fun longToBytes(value: Long): ByteArray {
    val b = ByteArray(8)
    for (i in 0..7) {
        val offset = 64 - (i + 1) * 8
        b[i] = (value shr offset and 0xFF).toByte()
    }
    return b
}
