/*
 * Runs suspend blocks directly on the calling thread, with no dispatcher, and turns their outcome
 * into a return value or a continuation resume. The two ScopedCoroutine helpers link to the parent
 * job and run the block with the scope itself as completion. They then pass any immediate result
 * through makeCompletingOnce, so cancellation and children are accounted for. The four start
 * helpers hand every outcome, including a synchronous throw, to the given completion. Two of those
 * install the completion's thread context only while the block runs up to its first suspension.
 */
package com.tuya.smart.common.light

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

/**
 * Runs [block] directly in the current thread; returns [COROUTINE_SUSPENDED] if it suspends,
 * otherwise the final state, throwing when it completed exceptionally.
 */
internal fun <T, R> ScopedCoroutine<T>.invokeWithReceiver(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    // The parent link is set up before the block starts, so that a parent's cancellation can reach
    // this coroutine while the block runs.
    initParentJob()
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // A throw from the block's synchronous part is wrapped here, so it goes through the same
        // completion path as a returned value instead of escaping past the job state.
        ExceptionalResult(e)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    // The returned state can differ from result; for example, it can be exceptional if the job was
    // cancelled even though the block returned normally. COMPLETING_WAITING_CHILDREN means
    // children are still active, so the caller is told the call suspended.
    val state = makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) {
        return COROUTINE_SUSPENDED
    }
    if (state is ExceptionalResult) {
        val exception = state.cause
        val continuation = uCont
        // When stack recovery is on and uCont is a stack frame, the caller's frames are added to
        // the exception; otherwise the cause is thrown unchanged.
        throw if (RECOVER_STACK_TRACES && continuation is CoroutineStackFrame) recoverFromStackFrame(exception, continuation) else exception
    }
    // unboxState removes the internal state wrapper, so the caller gets the plain value.
    return unboxState(state)
}

/**
 * Same as [invokeWithReceiver], but a timeout of this coroutine itself does not throw
 * and the block's own result is returned instead.
 */
internal fun <T, R> ScopedCoroutine<T>.invokeWithReceiverSkipTimeout(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    initParentJob()
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        ExceptionalResult(e)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    val state = makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) {
        return COROUTINE_SUSPENDED
    }
    if (state is ExceptionalResult) {
        val exception = state.cause
        // Only a TimeoutCancellationException raised for this very scope is absorbed; a timeout of
        // another coroutine, or any other cause, still propagates.
        if (exception !is TimeoutCancellationException || exception.coroutine !== this) {
            val continuation = uCont
            throw if (RECOVER_STACK_TRACES && continuation is CoroutineStackFrame) recoverFromStackFrame(exception, continuation) else exception
        }
        // Even under this scope's own timeout, an exception the block itself produced is rethrown.
        // So only a normally returned value survives: if the block returns 5 after the timeout
        // fired, 5 is returned.
        if (result is ExceptionalResult) {
            val continuation = uCont
            throw if (RECOVER_STACK_TRACES && continuation is CoroutineStackFrame) recoverFromStackFrame(result.cause, continuation) else result.cause
        }
        // The raw block result is returned here, not the unboxed job state.
        return result
    }
    return unboxState(state)
}

/** Direct, *unintercepted* call with the completion's thread context installed */
internal fun <T> (suspend () -> T).startCoroutineWithContext(completion: Continuation<T>) {
    // Lets coroutine debug probes register the completion before the block runs.
    probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // Installs the context's thread-local elements on this thread; the finally block restores
        // the previous values even when the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(completion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A synchronous throw goes to the completion, not to the caller; the return keeps the
        // value path below from resuming it a second time.
        completion.resumeWithException(e)
        return
    }
    // A suspended block resumes the completion itself later, so here only an immediate value is
    // delivered.
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        completion.resume(value as T)
    }
}

/** Direct, *unintercepted* call */
internal fun <T> (suspend () -> T).startCoroutineDirect(completion: Continuation<T>) {
    probeCoroutineCreated(completion)
    val value = try {
        // Unlike the context variant, nothing is installed, so the block runs with whatever
        // thread-local state the caller already has.
        startCoroutineUninterceptedOrReturn(completion)
    } catch (e: Throwable) {
        completion.resumeWithException(e)
        return
    }
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        completion.resume(value as T)
    }
}

/** Direct, *unintercepted* call */
internal fun <R, T> (suspend R.() -> T).startCoroutineDirectWithReceiver(
    receiver: R, completion: Continuation<T>
) {
    probeCoroutineCreated(completion)
    val value = try {
        // The receiver becomes the block's this; outcomes are delivered to the completion just as
        // in startCoroutineDirect.
        startCoroutineUninterceptedOrReturn(receiver, completion)
    } catch (e: Throwable) {
        completion.resumeWithException(e)
        return
    }
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        completion.resume(value as T)
    }
}

/** Direct, *unintercepted* call with the completion's thread context installed */
internal fun <R, T> (suspend R.() -> T).startCoroutineWithReceiverAndContext(
        receiver: R, completion: Continuation<T>
) {
    probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // This is the receiver form of startCoroutineWithContext; the context is active only until
        // the block first suspends or returns.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, completion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        completion.resumeWithException(e)
        return
    }
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        completion.resume(value as T)
    }
}
