/*
 * Sends an uncaught coroutine exception to the context's handler if one is present, otherwise to
 * CoroutineExceptionHelper; if that handler throws, the helper gets a wrapped exception instead.
 */
package com.tuya.smart.common.light

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {

    try {

        context[CoroutineExceptionHandler]?.let {
            it.handleException(context, exception)
            return
        }
    } catch (t: Throwable) {

        CoroutineExceptionHelper.handleCoroutineException(context, handlerException(exception, t))
        return
    }

    CoroutineExceptionHelper.handleCoroutineException(context, exception)
}

internal fun handlerException(originalException: Throwable, thrownException: Throwable): Throwable {
    // The same object means the handler rethrew the original, which passes on unwrapped; otherwise
    // the thrown exception becomes the cause and the original is suppressed.
    if (originalException === thrownException) return originalException
    return RuntimeException("Exception while trying to handle coroutine exception", thrownException).apply {
        addSuppressed(originalException)
    }
}
