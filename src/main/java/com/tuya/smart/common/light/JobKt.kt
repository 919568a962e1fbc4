package com.tuya.smart.common.light

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job

/**
 * Creates a [CompletableJob], optionally as a child of [parent].
 *
 * @param parent an optional parent job.
 */
//创建parent的ChildJOB
public fun createJob(parent: Job? = null): CompletableJob = JobImpl(parent)
/**
 * Disposes a specified [handle] when this job completes.
 */
@Suppress("NOTHING_TO_INLINE")
internal inline fun Job.disposeOnCompletion(handle: DisposableHandle): DisposableHandle =
    invokeOnCompletion(InvokeOnCompletion(this, handle))
/**
 * Cancels [Job] of this context with an optional cancellation [cause].
 * Does nothing if the context does not have a job in it.
 */
public fun CoroutineContext.cancelJobInContext(cause: CancellationException? = null) {
    // A context without a Job makes this a no-op. A null cause lets the job build its own default
    // CancellationException.
    this[Job]?.cancel(cause)
}
