/*
 * Helpers that get a cancellable continuation and register cancellation handlers. One reuses the
 * source's cached continuation when possible. The others wrap a list node or a disposable handle.
 */
package com.tuya.smart.common.light

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.DisposableHandle

@PublishedApi
internal fun <T> Continuation<T>.getOrCreateCancellable(): CancellableContinuation2<T> {
    // Falls back to a new CancellableContinuation2 in three cases: the receiver is not a
    // ReusableContinuationSource, it holds no continuation, or isReusable returns false.
    return (this as? ReusableContinuationSource)
        ?.reusableCancellableContinuation
        ?.takeIf { it.isReusable() }
        ?: CancellableContinuation2(this, 0)
}

internal fun CancellableContinuation<*>.invokeOnCancellation(
    node: LockFreeLinkedListNode
) = invokeOnCancellation(RemoveOnCancel(node))

internal fun CancellableContinuation<*>.invokeOnCancellationHandle(
    handle: DisposableHandle
) = invokeOnCancellation(DisposeOnCancel(handle))
