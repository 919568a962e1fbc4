/*
 * Exposes a given CoroutineContext as a CoroutineScope unchanged, and names that context in
 * toString.
 */
package com.tuya.smart.common.light

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope

class ContextScope(context: CoroutineContext) : CoroutineScope {
    override val coroutineContext: CoroutineContext = context
    override fun toString(): String = "CoroutineScope(coroutineContext=$coroutineContext)"
}
