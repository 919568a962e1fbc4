/*
 * Reports a coroutine exception to every CoroutineExceptionHandler found through ServiceLoader,
 * then always to the current thread's uncaught-exception handler. The list is built once, on first
 * use, and reused on every call.
 */
package com.tuya.smart.common.light

import java.util.ServiceLoader

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

object CoroutineExceptionHelper {

    /**
     * Uses the class loader of CoroutineExceptionHandler; an empty list goes straight to the
     * thread handler.
     */
    val handlers: List<CoroutineExceptionHandler> =
        ServiceLoader.load(
            CoroutineExceptionHandler::class.java,
            CoroutineExceptionHandler::class.java.classLoader
        ).iterator().asSequence().toList()

    fun handleCoroutineException(context: CoroutineContext, e: Throwable) {
        // use each registered handler
        for (handler in handlers) {
            // A throwing handler is reported together with e, and later handlers still run.
            try {
                handler.handleException(context, e)
            } catch (t: Throwable) {
                // handler itself crashed -- combine exceptions
                val currentThread = Thread.currentThread()
                currentThread.uncaughtExceptionHandler.uncaughtException(
                    currentThread,
                    handlerException(e, t)
                )
            }
        }
        // use thread's handler
        val currentThread = Thread.currentThread()
        currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, e)
    }
}
