package com.tuya.smart.common.light

/**
 * Cancellation handler that invokes the given [handler].
 */
class InvokeOnCancel(
    private val handler: (Throwable?) -> Unit
) : CancellationHandler() {
    override fun invoke(cause: Throwable?) = handler.invoke(cause)
    /**
     * Shows the handler's class and this object's hex address.
     */
    override fun toString() = "InvokeOnCancel[${handler.simpleClassName}@${hexAddress}]"
}
