/*
 * An error-handler step whose check yields null once owner reports completion, and the suspended
 * marker from SuspendMarkers otherwise.
 */
package com.tuya.smart.common.light

class SuspendCheckStep(handler: ErrorHandlerBase, outer: ErrorHandlerBase, val owner: SuspendOwner) :
    ErrorHandlerBase.Step(outer) {

    override fun check(errorHandler: ErrorHandlerBase): Any? {
        return if (owner.isCompleted())  null else SuspendMarkers.suspended()
    }

}
