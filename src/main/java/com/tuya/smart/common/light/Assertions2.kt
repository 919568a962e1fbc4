/*
 * Exposes, as a static Java field, whether JVM assertions are enabled for this class.
 */
package com.tuya.smart.common.light

object Assertions2 {
    @JvmField
    val ASSERTIONS_ENABLED = Assertions2::class.java.desiredAssertionStatus()
}
