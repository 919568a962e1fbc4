/*
 * A flow collector that accepts every emitted value and discards it.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.flow.FlowCollector

class EmptyFlowCollector2<T> : FlowCollector<T> {

    override suspend fun emit(value: T) {
    }
}
