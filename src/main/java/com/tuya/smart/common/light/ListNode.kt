package com.tuya.smart.common.light

abstract class ListNode {
    abstract val segment: ListSegment<*>?

    /**
     * Returns true if the segment of "this" has a smaller id than the segment of "that".
     */
    infix fun isBefore(that: ListNode): Boolean {
        // Returns false when either node has no segment, so such nodes are never ordered.
        val thisSegment = this.segment ?: return false
        val thatSegment = that.segment ?: return false
        return thisSegment.id < thatSegment.id
    }

    abstract fun perform(data: Any?): Any?

    override fun toString(): String = "${this.classSimpleName}@${this.hexAddress}"
}
