/*
 * Lets a Java Enumeration be used in a Kotlin for loop by wrapping it as an Iterator.
 */
package com.tuya.smart.common.light

import java.util.Enumeration

inline operator fun <T> Enumeration<T>.iterator(): Iterator<T> {
    return object : Iterator<T> {
        override fun hasNext(): Boolean = hasMoreElements()
        override fun next(): T = nextElement()
    }
}
