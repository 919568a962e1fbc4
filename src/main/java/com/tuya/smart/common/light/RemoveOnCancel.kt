/*
 * Cancel handler that removes its linked-list node whatever the cause.
 */
package com.tuya.smart.common.light

class RemoveOnCancel(@JvmField val job: LockFreeLinkedListNode) : CancelHandlerBase() {

    override fun invoke(cause: Throwable?) { job.remove() }
    override fun toString(): String = "RemoveOnCancel[$job]"

}
