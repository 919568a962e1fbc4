/*
 * Keeps one SharedObject in its companion, shared by every caller.
 */
package com.tuya.smart.common.light

class SharedInstances {
    companion object {
        val instance = SharedObject()
    }
}
