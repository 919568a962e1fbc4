package com.tuya.smart.common.light

/**
 * Subclasses supply emit and the iterator-based emitAll; Sequence input reuses it.
 */
public abstract class SequenceCollector<T> {

    public abstract suspend fun emit(value: T)

    public abstract suspend fun emitAll(iterator: Iterator<T>)

    /**
     * Passes the iterator of [sequence] on to [emitAll].
     */
    public suspend fun emitAll(sequence: Sequence<T>) {
        emitAll(sequence.iterator())
    }
}
