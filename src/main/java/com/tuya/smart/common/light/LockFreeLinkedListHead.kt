package com.tuya.smart.common.light

// Head node of the list; it is never removed.
open class LockFreeLinkedListHead : LockFreeLinkedListNode() {
    override val isRemoved: Boolean get() = false
    /**
     * Always throws rather than returning false, so an attempt to remove the head fails loudly.
     */
    final override fun remove(): Boolean = throw IllegalStateException("head cannot be removed")
}
