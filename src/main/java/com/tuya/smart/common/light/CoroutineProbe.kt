/*
 * Coroutine probe hooks that do nothing; the creation probe returns its continuation unchanged.
 */
package com.tuya.smart.common.light

import kotlin.coroutines.Continuation

@PublishedApi
internal fun <T> probeCoroutineCreated(completion: Continuation<T>): Continuation<T> = completion

internal fun probeCoroutineSuspended(frame: Continuation<*>) {}
internal fun probeCoroutineResumed(frame: Continuation<*>) {}
