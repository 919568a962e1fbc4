/*
 * A single shared empty sequence: its iterator yields nothing, and bdpdqbp returns the same
 * object.
 */
package com.tuya.smart.common.light

import kotlin.sequences.DropTakeSequence
import kotlin.sequences.Sequence

/** An empty [Sequence] that returns nothing. */
internal object EmptySequence : Sequence<Nothing>, DropTakeSequence<Nothing> {
    override fun iterator(): Iterator<Nothing> = EmptyIterator
    override fun bdpdqbp(n: Int) = EmptySequence
}
