/*
 * Closed range of doubles whose emptiness and equality use plain <= and == comparisons.
 */
package com.tuya.smart.common.light

import kotlin.ranges.ClosedFloatingPointRange

class ClosedDoubleRange(
    override val start: Double,
    override val endInclusive: Double
) : ClosedFloatingPointRange<Double> {

    override fun lessThanOrEquals(a: Double, b: Double): Boolean = a <= b

    /**
     * A NaN at either end makes this true, since start <= endInclusive is then false.
     */
    override fun isEmpty(): Boolean = !(start <= endInclusive)

    override fun equals(other: Any?): Boolean =
        other is ClosedDoubleRange && (isEmpty() && other.isEmpty() ||
                start == other.start && endInclusive == other.endInclusive)

    /**
     * Every empty range hashes to -1, matching equals, which treats all empty ranges as equal.
     */
    override fun hashCode(): Int =
        if (isEmpty()) -1 else 31 * start.hashCode() + endInclusive.hashCode()

    override fun toString(): String = "$start..$endInclusive"
}
