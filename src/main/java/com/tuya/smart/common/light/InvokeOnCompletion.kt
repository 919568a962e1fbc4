/*
 * Node attached to a job that, when the job completes, passes the completion cause straight to its
 * stored handler.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.Job

class InvokeOnCompletion(
    job: Job, @JvmField val handler: CompletionHandler
) : JobNode<Job>(job) {
    override fun onCompletion(cause: Throwable?) {
        handler.invoke(cause)
    }
    override fun toString() = "InvokeOnCompletion[${classSimpleName(this)}@${hexAddress(this)}]"
}
