/*
 * ErrorHandlingScope extends bdqddbd<pdppdqq> and overrides qpppdqb to pass every throwable to
 * handleCoroutineException, returning true.
 */
package com.tuya.smart.common.light

import kotlin.coroutines.CoroutineContext

/**
 * 出现异常时交给统一协程异常处理的协程
 */
open class ErrorHandlingScope(context: CoroutineContext, supervisor: Boolean) : bdqddbd<pdppdqq>(context, supervisor) {

    override fun qpppdqb(e: Throwable): Boolean {
        // 交由统一的协程异常处理，并视为已处理
        handleCoroutineException(context, e)
        return true
    }
}
