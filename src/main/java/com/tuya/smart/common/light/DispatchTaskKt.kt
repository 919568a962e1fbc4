/*
 * Runs a task's result into its continuation, either by handing the task to the continuation's
 * dispatcher or by resuming it directly. The mode integers 0, 1 and 2 choose the path. dispatch
 * sends modes 0 and 1 through the dispatcher when it can. executeUnconfined runs the task on the
 * current thread's event loop. resume takes the task's state once, turns it into a Result and
 * resumes the continuation.
 */
package com.tuya.smart.common.light

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

fun <T> DispatchableTask<T>.dispatch(mode: Int) {
    val task = this

    val delegateInternal = task.delegateContinuation()
    // The dispatcher path needs a reusable mode and a DispatchingContinuation delegate, and the
    // requested cancellability must match the task's own. For example, mode 0 with task.resumeMode
    // 1 compares false with true, so it falls through to resume.
    if (mode.isReusableMode && delegateInternal is DispatchingContinuation<*> &&
        mode.isCancellableMode == task.resumeMode.isCancellableMode
    ) { // dispatch directly using this instance's Runnable implementation
        val dispatcher = delegateInternal.dispatcher
        val context = delegateInternal.context
        if (dispatcher.isDispatchNeeded(context)) {
            dispatcher.dispatch(context, task)
        } else {
            executeUnconfined(task)
        }
    } else {
        resume(task, delegateInternal, mode)
    }
}

fun <T> executeUnconfined(task: DispatchableTask<T>) {
    val eventLoop = EventLoopHolder.getEventLoop()
    // If an unconfined loop is already running, the task goes to that loop instead of being
    // resumed in a nested call here.
    if (eventLoop.isUnconfinedLoopActive()) {
        eventLoop.dispatchUnconfined(task)
        return
    }
    eventLoop.incrementUseCount(true) // Switch to unconfined
    try {
        resume(task, task.delegateContinuation(), 2)
        while (eventLoop.processUnconfinedEvent()) {
        } // runs unconfined loop until it's done
    } catch (e: Throwable) {
        task.handleFatalException(e, null)
    } finally { // paired with increment
        // The use count is lowered in finally, so it goes back down even when the resume or the
        // loop throws.
        eventLoop.decrementUseCount(true)
    }
}

fun <T> resume(task: DispatchableTask<T>, continuation: Continuation<T>, useMode: Int) {
    // slow path -- use delegate
    val state = task.takeState()
    // A non-null exception means the state is a failure, and the value is never cast to T.
    var exception = task.getExceptionalResult(state)
    if (exception != null && CoroutineDebug.isStackRecoveryEnabled() && continuation is CoroutineStackFrame) {
        exception = StackRecovery.recoverFromFrame(exception, continuation)
    }
    @Suppress("UNCHECKED_CAST")
    val result: Result<T> = if (exception != null) Result.failure(exception) else Result.success(state as T)
    when (useMode) {
        0 -> continuation.resumeWith(result)
        1 -> continuation.resumeCancellableWith(result)
        2 -> {
            // resume in place with the continuation's thread context
            val dispatched = continuation as DispatchingContinuation<T>
            val context = dispatched.context
            // Mode 2 installs the continuation's thread context around the resume, and the finally
            // block restores the old value even if resumeWith throws.
            val oldValue = updateThreadContext(context, dispatched.countOrElement)
            try {
                dispatched.continuation.resumeWith(result)
            } finally {
                restoreThreadContext(context, oldValue)
            }
        }
        else -> error("Invalid mode $useMode")
    }
}

val Int.isCancellableMode: Boolean
    get() = this == 1

val Int.isReusableMode: Boolean
    get() = this == 0 || this == 1
