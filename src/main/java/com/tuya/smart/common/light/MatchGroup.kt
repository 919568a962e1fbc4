package com.tuya.smart.common.light

/**
 * As a data class, instances are equal when both value and range match.
 */
data class MatchGroup(
    /**
     * Value of this group.
     */
    @JvmField val value: String,
    /**
     * Range in the original char sequence this group was matched.
     */
    @JvmField val range: IntRangeCompat
)
