package com.tuya.smart.common.light

/**
 * Holds a result value together with a handler to call on cancellation.
 */
internal class CompletedWithCancellation(
        @JvmField var result: Any?,
        @JvmField var onCancellation: (cause: Throwable) -> Unit
) {
    override fun toString(): String = "CompletedWithCancellation[$result]"
}
