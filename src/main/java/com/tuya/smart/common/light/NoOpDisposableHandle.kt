/*
 * A shared handle where dispose does nothing and childCancelled always returns false.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.ChildHandle
import kotlinx.coroutines.DisposableHandle

object NoOpDisposableHandle : DisposableHandle, ChildHandle {
    override fun childCancelled(cause: Throwable): Boolean = false

    override fun dispose() {}

    override fun toString(): String = "NonDisposableHandle"
}
