/*
 * Suspends a coroutine for a given time. It hands the continuation to the context's Delay to
 * resume later. Zero or negative times return at once without suspending.
 */
package com.tuya.smart.common.light

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Delay
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun delay(timeMillis: Long) {
    if (timeMillis <= 0) return // don't delay
    return suspendCancellableCoroutine { cont: CancellableContinuation<Unit> ->
        cont.context.delay.scheduleResumeAfterDelay(timeMillis, cont)
    }
}

/**
 * Uses the interceptor only when it implements Delay; otherwise DefaultDelay schedules the resume.
 */
internal val CoroutineContext.delay: Delay get() = get(ContinuationInterceptor) as? Delay ?: DefaultDelay
