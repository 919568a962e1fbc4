/*
 * An empty private open class with no members.
 */
package com.tuya.smart.common.light

private open class Placeholder
