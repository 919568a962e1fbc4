/*
 * A closed Int range on IndexRange with step 1, whose start and endInclusive are first and last.
 * It is empty when first exceeds last, as in EMPTY (1, 0); any two empty ranges are equal and hash
 * to -1. A non-empty range hashes to 31 * first + last, so 2..5 gives 67.
 */
package com.tuya.smart.common.light

import kotlin.ranges.ClosedRange

/**
 * A range of values of type `Int`.
 */
class IntRangeCompat(
    start: Int,
    endInclusive: Int
) : IndexRange(start, endInclusive, 1), ClosedRange<Int> {
    override val start: Int
        get() = first
    override val endInclusive: Int
        get() = last

    override fun isEmpty(): Boolean = first > last

    override fun equals(other: Any?): Boolean {

        return other is IntRangeCompat && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)
    }

    override fun hashCode(): Int {
        return if (isEmpty()) -1 else 31 * first + last
    }

    override fun toString(): String {
        return "$first..$last"
    }

    companion object {
        /** An empty range of values of type Int. */
        val EMPTY: IntRangeCompat = IntRangeCompat(1, 0)
    }
}
