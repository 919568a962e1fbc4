/*
 * Computes the last value an arithmetic progression from start toward end actually reaches with
 * the given step, using floored modulo helpers so the gap to end is never negative; a zero step
 * throws.
 */
package com.tuya.smart.common.light

internal fun getProgressionLastInt(start: Int, end: Int, step: Int) =
    if (step > 0) {
        // Example: start 0, end 10, step 3 gives 10 - (10 mod 3 - 0 mod 3) mod 3 = 10 - 1 = 9; an
        // empty range (start >= end) just returns end.
        if (start >= end) end else end - differenceModulo(end, start, step)
    } else if (step < 0) {
        if (start <= end) end else end + differenceModulo(start, end, -step)
    } else {
        throw kotlin.IllegalArgumentException("Step is zero.")
    }

infix fun Int.mod(other: Int): Int {
    val result = this % other
    // Shifts a negative remainder into the range from 0 up to other, e.g. -7 mod 3 is -1 + 3 = 2.
    return if (result >= 0) result else result + other
}

infix fun Long.mod(other: Long): Long {
    val result = this % other
    return if (result >= 0) result else result + other
}

internal fun differenceModulo(a: Int, b: Int, c: Int): Int {
    return (a mod c - b mod c) mod c
}

internal fun differenceModulo(a: Long, b: Long, c: Long): Long {
    return (a mod c - b mod c) mod c
}

internal fun getProgressionLastLong(start: Long, end: Long, step: Long): Long =
    if (step > 0) {
        if (start >= end) end else end - differenceModulo(end, start, step)
    } else if (step < 0) {
        if (start <= end) end else end + differenceModulo(start, end, -step)
    } else {
        throw kotlin.IllegalArgumentException("Step is zero.")
    }
