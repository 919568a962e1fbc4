/*
 * Links a child job to its parent CoroutineJob: when the handle is invoked, the child is told
 * through parentCancelled, and a child's cancellation goes to the parent's handleChildCancelled,
 * whose Boolean is returned.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.ChildHandle
import kotlinx.coroutines.ChildJob

class ChildHandleImpl(
    job: CoroutineJob,
    val childJob: ChildJob
) : JobNode<CoroutineJob>(job), ChildHandle {

    override fun invoke(cause: Throwable?) {
        notifyParent(cause)
    }

    override fun childCancelled(cause: Throwable): Boolean {
        return job.handleChildCancelled(cause)
    }

    override fun notifyParent(cause: Throwable?) {
        childJob.parentCancelled(job)
    }

    override fun toString(): String {
        return "ChildHandle[$childJob]"
    }
}
