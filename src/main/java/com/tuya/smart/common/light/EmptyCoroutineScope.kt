/*
 * A CoroutineScope whose context is always EmptyCoroutineContext, so it carries no Job and no
 * dispatcher.
 */
package com.tuya.smart.common.light

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope

object EmptyCoroutineScope : CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = EmptyCoroutineContext
}
