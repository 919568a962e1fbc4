/*
 * Wraps JDK helpers for a one-element list and for converting an Array to Array<Any?>.
 */
package com.tuya.smart.common.light

internal fun <T> singletonList(element: T): List<T> =
    java.util.Collections.singletonList(element)

/**
 * Reuses vararg Object[] arrays; otherwise copies.
 */
internal fun <T> Array<T>.copyToArrayOfAny(isVararg: Boolean): Array<Any?> =

    if (isVararg && javaClass == Array<Any?>::class.java)
        this as Array<Any?>
    else
        java.util.Arrays.copyOf(this, size, Array<Any?>::class.java)
