/*
 * Holds the shared coroutine dispatchers; DispatcherInitializer is touched after ioDispatcher is
 * created and before mainDispatcher is assigned.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.CoroutineDispatcher

object CoroutineDispatchers {
    @JvmStatic
    val ioDispatcher: CoroutineDispatcher = DispatcherFactory.createDispatcher()

    init {
        DispatcherInitializer
    }

    @JvmStatic
    val dispatcherProvider get() = SchedulerHolder.scheduler

    @JvmStatic
    val mainDispatcher: CoroutineDispatcher = DispatcherHolder.dispatcher
}
