/*
 * Throws IndexOutOfBoundsException when toIndex exceeds size; a toIndex equal to size passes.
 */
package com.tuya.smart.common.light

internal fun checkToIndex(toIndex: Int, size: Int) {
    if (toIndex > size) {
        throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
    }
}
