/*
 * Parses strings into signed integers of a given radix without throwing, and returns null for
 * empty input, a lone sign, an invalid digit or overflow. The Int and Long parsers build the value
 * as a negative number, because the negative range is one wider, and flip the sign at the end. The
 * Byte and Short parsers reuse the Int parser and reject values that change when narrowed.
 */
package com.tuya.smart.common.light

fun String.toLongOrNull(radix: Int): Long? {
    checkRadix(radix)

    val length = this.length
    if (length == 0) return null

    val firstChar = this[0]
    val firstIndex: Int
    val negative: Boolean
    val limit: Long
    if (firstChar < '0') { // Possible leading "+" or "-"
        if (length == 1) return null
        firstIndex = 1
        when (firstChar) {
            '-' -> {
                negative = true
                limit = Long.MIN_VALUE
            }
            '+' -> {
                negative = false
                // Non-negative numbers are built as negatives and negated at the end, so their
                // bound is -Long.MAX_VALUE; a value of Long.MIN_VALUE could not be negated.
                limit = -Long.MAX_VALUE
            }
            else -> return null
        }
    } else {
        firstIndex = 0
        negative = false
        limit = -Long.MAX_VALUE
    }
    // Long.MIN_VALUE / 36, precomputed to avoid a division
    val limitForMaxRadix = -256204778801521550L
    var limitBeforeMul = limitForMaxRadix

    var result = 0L
    for (i in firstIndex until length) {
        val digit = this[i].digitOf(radix)
        if (digit < 0) return null
        // Below Long.MIN_VALUE / 36 the multiply may overflow for this radix, so the exact limit /
        // radix is computed only then; falling below the bound a second time means overflow.
        if (result < limitBeforeMul) {
            if (limitBeforeMul != limitForMaxRadix) {
                // Cannot avoid overflow for this radix
                return null
            }
            // Compute the exact limit for this radix once
            limitBeforeMul = limit / radix
            if (result < limitBeforeMul) {
                return null
            }
        }
        result *= radix
        if (result < limit + digit)
            return null

        result -= digit
    }

    return if (negative)
        result
    else
        -result
}

/**
 * Reuses the Int parser and keeps the result only if it survives narrowing: "200" parses to 200,
 * whose toByte() is -56, so the result is null.
 */
fun String.toByteOrNull(radix: Int) = this.toIntOrNull(radix)?.takeIf { it.toByte().toInt() == it }?.toByte()

fun String.toIntOrNull() = this.toIntOrNull(10)

fun String.toIntOrNull(radix: Int): Int? {
    checkRadix(radix)

    val length = this.length
    if (length == 0) return null

    val firstChar = this[0]
    val firstIndex: Int
    val negative: Boolean
    val limit: Int
    if (firstChar < '0') { // Possible leading sign
        if (length == 1) return null // non-sign single char
        firstIndex = 1
        when (firstChar) {
            '-' -> {
                negative = true
                limit = Int.MIN_VALUE
            }
            '+' -> {
                negative = false
                limit = -Int.MAX_VALUE
            }
            else -> return null
        }
    } else {
        firstIndex = 0
        negative = false
        limit = -Int.MAX_VALUE
    }

    // Int.MIN_VALUE / 36, precomputed to avoid a division
    val limitForMaxRadix: Int = -59652323
    var limitBeforeMul: Int = limitForMaxRadix

    var result = 0
    for (i in firstIndex until length) {
        val digit = this[i].digitOf(radix)
        if (digit < 0) return null
        if (result < limitBeforeMul) {
            if (limitBeforeMul != limitForMaxRadix) {
                // Cannot avoid overflow, report error
                return null
            }
            // Compute the exact limit for this radix once
            limitBeforeMul = limit / radix
            if (result < limitBeforeMul) {
                return null
            }
        }
        result *= radix
        // Checks that subtracting the digit keeps the result at or above limit; for base 10,
        // "2147483648" reaches -2147483640 here, below limit + 8 = -2147483639, so it returns
        // null, while "-2147483648" has limit Int.MIN_VALUE and passes.
        if (result < limit + digit)
            return null

        result -= digit
    }

    return if (negative)
        result
    else
        -result
}

fun String.toShortOrNull(radix: Int) = this.toIntOrNull(radix)?.takeIf { it.toShort().toInt() == it }?.toShort()
fun String.toLongOrNull(): Long? = toLongOrNull(10)
