package com.tuya.smart.common.light

internal abstract class UShortIterator : Iterator<UShort> {
    /**
     * This is final so subclasses implement only nextUShort. next() returns the value boxed.
     */
    override final fun next() = nextUShort()

    /** Returns the next element in the iteration. */
    public abstract fun nextUShort(): UShort
}
