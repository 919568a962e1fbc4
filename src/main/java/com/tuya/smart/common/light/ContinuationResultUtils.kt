/*
 * Converts between Result values and the raw states kept for coroutine continuations: a failure
 * becomes a CompletedExceptionally wrapper and a success becomes its plain value, and
 * toResultActual maps a wrapper back to Result.failure. When recoverStackTrace is on and the
 * continuation is a CoroutineStackFrame, the exception passes through StackTraceRecoverer first.
 */
package com.tuya.smart.common.light

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlinx.coroutines.CancellableContinuation

internal inline fun <T> Result<T>.wrapExceptionActual(): Any? {
    return exceptionOrNull()?.let { CompletedExceptionally(it) } ?: getOrNull()
}

internal inline fun <T> Result<T>.recoverStackTraceActual(continuation: CancellableContinuation<*>): Any? {
    return exceptionOrNull()?.let {
        val exception = if (recoverStackTrace && continuation is CoroutineStackFrame) {
            StackTraceRecoverer.recover(it, continuation)
        } else {
            it
        }
        CompletedExceptionally(exception)
    } ?: getOrNull()
}

internal inline fun <T> Any?.toResultActual(continuation: Continuation<T>): Result<T> {
    if (this is CompletedExceptionally) {
        val cause = cause
        val exception = if (recoverStackTrace && continuation is CoroutineStackFrame) {
            StackTraceRecoverer.recover(cause, continuation)
        } else {
            cause
        }
        return Result.failure(exception)
    } else {
        // Any other value, null included, counts as success through an unchecked cast, so a wrong
        // type fails only where the value is used.
        return Result.success(this as T)
    }
}
