package com.tuya.smart.common.light

import java.util.NoSuchElementException

/**
 * A [CharIterator] that iterates over a sequence of values of type Char with a constant step difference.
 *
 * @param first the initial value of the sequence of values.
 * @param last the last value of the sequence.
 * @property step The difference between each value in the sequence.
 */
class CharRangeIterator(first: Char, last: Char, private val step: Int) : CharIterator() {
    private val finalElement: Int = last.code
    /**
     * Empty when step points away from last, e.g. first 'c', last 'a', step 1.
     */
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    private var next: Int = if (hasNext) first.code else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun nextChar(): Char {
        val value = next
        // Iteration ends only on reaching last exactly, so last must be whole steps from first:
        // 'a'..'e' step 2 yields a, c, e.
        if (value == finalElement) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value.toChar()
    }
}
