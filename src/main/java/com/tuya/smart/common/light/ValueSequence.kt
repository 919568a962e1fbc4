/*
 * Yields value once, or nothing while it is null.
 */
package com.tuya.smart.common.light

class ValueSequence<T> : Sequence<T> {
    @JvmField
    var value: T? = null

    override fun iterator(): Iterator<T> = listOfNotNull(value).iterator()
}
