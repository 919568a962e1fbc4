/*
 * Lets other coroutines run by redispatching the current one. First it checks for cancellation and
 * throws if the job is no longer active. Then it resumes the continuation through its dispatcher.
 */
package com.tuya.smart.common.light

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive

suspend fun yield(): Unit = suspendCoroutineUninterceptedOrReturn sc@ { cont: Continuation<Unit> ->
    // Check cancellation first
    ensureActive(cont.context)
    // Continuations without a ReusableContinuationSource return Unit at once and do not suspend.
    val source = cont.intercepted() as? ReusableContinuationSource<Unit> ?: return@sc Unit
    if (source.dispatcher.isDispatchNeeded(cont.context)) {
        source.dispatchResume(cont.context, Unit)
        COROUTINE_SUSPENDED
    } else {
        // When no dispatch is needed, the resume runs with an UndispatchedMarker added to the
        // context. Its resumed flag and ContinuationResumer.shouldSuspend then decide whether to
        // suspend or return Unit.
        val marker = UndispatchedMarker()
        source.dispatchResume(cont.context + marker, Unit)
        if (marker.resumed) {
            if (ContinuationResumer.shouldSuspend(source)) COROUTINE_SUSPENDED else Unit
        } else {
            COROUTINE_SUSPENDED
        }
    }
}

/**
 * Throws the cancellation exception of the context's [Job] when that job is no longer active.
 */
fun ensureActive(context: CoroutineContext) {
    context[Job]?.ensureActive()
}
