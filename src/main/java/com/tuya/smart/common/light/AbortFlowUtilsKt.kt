/*
 * Rethrows a flow abort exception unless the given collector raised it.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException

inline fun AbortFlowException.rethrowIfNotOwner(owner: FlowCollector<*>) {
    if (this.owner !== owner) throw this
}
