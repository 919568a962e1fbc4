/*
 * Abstract error handler that is a linked-list node and a Throwable-taking function.
 */
package com.tuya.smart.common.light

/**
 * Handle a [Throwable].
 */
internal abstract class ErrorHandlerFunction : LockFreeLinkedListNode(), Function1<Throwable, Unit> {
    abstract fun handleError(cause: Throwable?)
}
