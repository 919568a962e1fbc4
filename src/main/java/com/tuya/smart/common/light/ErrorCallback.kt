/*
 * Base for error handlers that also serve as Kotlin (Throwable) -> Unit functions.
 */
package com.tuya.smart.common.light

abstract class ErrorCallback : ((Throwable) -> Unit) {

    abstract fun onError(throwable: Throwable?)

}
