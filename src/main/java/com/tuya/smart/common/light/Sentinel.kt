/*
 * Singleton with no members, usable as a unique marker value.
 */
package com.tuya.smart.common.light

object Sentinel
