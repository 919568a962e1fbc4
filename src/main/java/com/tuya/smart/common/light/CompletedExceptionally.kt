package com.tuya.smart.common.light

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

open class CompletedExceptionally(
    @JvmField val cause: Throwable,
    handled: Boolean = false
) {
    /**
     * Only ever 0 or 1. It must stay a volatile Int field for AtomicIntegerFieldUpdater to
     * compare-and-set it.
     */
    @Volatile
    @JvmField
    var _handled = if (handled) 1 else 0

    /**
     * Returns true if this exception has been marked as handled.
     */
    val isHandled: Boolean get() = _handled != 0

    /**
     * Marks this exception as handled; returns `true` if it was not handled before.
     */
    fun markHandled(): Boolean = handledUpdater.compareAndSet(this, 0, 1)

    override fun toString(): String = "${javaClass.simpleName}[$cause]"

    companion object {
        /**
         * Looks up the field by the name "_handled". Renaming or retyping that field breaks this
         * at class initialization.
         */
        @JvmField
        val handledUpdater = AtomicIntegerFieldUpdater.newUpdater(CompletedExceptionally::class.java, "_handled")
    }
}
