/*
 * An open class with no members that other classes can extend.
 */
package com.tuya.smart.common.light

open class EmptyPlaceholder
