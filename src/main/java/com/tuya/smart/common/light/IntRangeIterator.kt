/*
 * Walks from start toward end by step. It yields values until the current value equals end, which
 * it returns last.
 */
package com.tuya.smart.common.light

import java.util.NoSuchElementException

public class IntRangeIterator(
    start: Int,
    internal val end: Int,
    internal val step: Int
) : IntIterator() {

    /**
     * Empty when start lies past end in the step's direction, for example start 5, end 1, step 1.
     */
    private var hasNext: Boolean = if (step > 0) start <= end else start >= end
    private var next: Int = if (hasNext) start else end

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
        val value = next
        if (value == end) {
            // After end has been returned, hasNext is false, so another call throws.
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value
    }
}
