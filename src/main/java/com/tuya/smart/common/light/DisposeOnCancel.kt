/*
 * Cancel handler that disposes its wrapped DisposableHandle when invoked, ignoring the given
 * cause.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.DisposableHandle

private class DisposeOnCancel(private val handle: DisposableHandle) : CancelHandler() {
    override fun invoke(cause: Throwable?) = handle.dispose()
    override fun toString(): String = "DisposeOnCancel[$handle]"
}
