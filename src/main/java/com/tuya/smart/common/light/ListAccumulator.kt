/*
 * Accumulates values in one slot that stays a lone value until a second value arrives, then
 * becomes a growing ArrayList.
 */
package com.tuya.smart.common.light

internal class ListAccumulator<E>() {

    companion object {
        internal fun asValue(value: Any? = null) = value

        fun accumulate(accumulated: Any?, value: Any?): Any? {
            // a single element must not be a list itself
            if (ListAccumulator::class.java.desiredAssertionStatus() && value is List<*>) {
                throw AssertionError()
            }
            // Example: accumulate(null, a) gives a, accumulate(a, b) gives a new list [a, b], and
            // accumulate([a, b], c) appends c to that same list and returns it.
            return when {
                accumulated == null -> asValue(value)
                accumulated is ArrayList<*> -> (accumulated as ArrayList<Any?>).apply {
                    add(value)
                }
                else -> ArrayList<Any?>(4).apply {
                    add(accumulated)
                    add(value)
                }
            }
        }
    }
}
