/*
 * Builds the Main dispatcher from a factory and replaces any failure during creation with a
 * MissingMainCoroutineDispatcher that keeps the cause and the factory's hint.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.internal.MainDispatcherFactory

/**
 * Set to true, so createMissingDispatcher returns a MissingMainCoroutineDispatcher instead of
 * throwing.
 */
@JvmField
internal val supportMissing = true

internal fun loadMainDispatcher(
    factory: MainDispatcherFactory,
    candidates: List<MainDispatcherFactory>
): MainCoroutineDispatcher {
    return try {
        // Any Throwable is caught here, errors as well as exceptions.
        factory.createDispatcher(candidates)
    } catch (cause: Throwable) {
        createMissingDispatcher(cause, factory.hintOnError())
    }
}

internal fun createMissingDispatcher(
    cause: Throwable? = null,
    errorHint: String? = null
): MissingMainCoroutineDispatcher =
    if (supportMissing) MissingMainCoroutineDispatcher(cause, errorHint)
    else {
        if (cause != null) throw cause
        throwMissingMainDispatcherException()
    }


internal fun throwMissingMainDispatcherException(): Nothing {
    throw IllegalStateException(
        "Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'"
    )
}
