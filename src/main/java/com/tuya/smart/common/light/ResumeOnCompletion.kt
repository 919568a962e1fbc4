/*
 * A job node that resumes the continuation with Unit whenever it is invoked, whatever the cause,
 * including null.
 */
package com.tuya.smart.common.light

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.Job

class ResumeOnCompletion(
        job: Job, private val continuation: Continuation<Unit>
) : JobNode<Job>(job)  {


    override fun onCancellation(e: Throwable?) {
        continuation.resume(Unit)
    }

    override fun invoke(cause: Throwable?) {
        onCancellation(cause)
    }

    override fun toString() = "ResumeOnCompletion[$continuation]"
}
