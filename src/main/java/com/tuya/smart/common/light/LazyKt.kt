@file:JvmName("LazyKt")
package com.tuya.smart.common.light

/**
 * The lazy delegate of the facades: the value is made on first read and kept.
 */
fun <T> createLazy(initializer: () -> T): Lazy<T> = lazy(initializer)
