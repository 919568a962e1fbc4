package com.tuya.smart.common.light

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.resumeWithException

internal object CoroutineStarter {
    /**
     * Starts [builder] as a coroutine whose result goes to [completion].
     * A failure while starting is passed to [completion].
     */
    @JvmStatic
    fun <T> startCoroutine(
        builder: suspend () -> T,
        completion: Continuation<T>
    ) {
        try {
            // The coroutine takes completion's context, and intercepted() sends its first step
            // through that context's interceptor.
            builder.createCoroutineUnintercepted(completion)
                .intercepted()
                .resumeWith(Result.success(Unit))
        } catch (e: Throwable) {
            // A throw that happens while starting is passed to completion and does not reach the
            // caller.
            completion.resumeWithException(e)
        }
    }

    /**
     * Starts [builder] with [receiver] as a coroutine whose result goes to [completion].
     * A failure while starting is passed to [completion].
     */
    @JvmStatic
    fun <R, T> startCoroutine(
        builder: suspend R.() -> T,
        receiver: R,
        completion: Continuation<T>
    ) {
        try {
            builder.createCoroutineUnintercepted(receiver, completion)
                .intercepted().resumeWith(Result.success(Unit))
        } catch (e: Throwable) {
            completion.resumeWithException(e)
        }
    }

    /**
     * Resumes [continuation] with Unit through its interceptor.
     * A failure while doing so is passed to [completion].
     */
    @JvmStatic
    fun startCoroutine(
        continuation: Continuation<Unit>, completion: Continuation<*>
    ) {
        try {
            // As above, a throw during this resume goes to completion and not to the caller.
            continuation.intercepted().resumeWith(Result.success(Unit))
        } catch (e: Throwable) {
            completion.resumeWithException(e)
        }
    }
}
