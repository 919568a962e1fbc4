/*
 * Exposes the coroutine-suspended marker as a static method for Java callers.
 */
package com.tuya.smart.common.light

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

open class CoroutineUtils {

    companion object {
        @JvmStatic
        fun getCoroutineSuspended(): Any {
            return COROUTINE_SUSPENDED
        }
    }

}
