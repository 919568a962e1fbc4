package com.tuya.smart.common.light

import kotlinx.coroutines.flow.FlowCollector

// Collector that fails on any emitted value.
class StubFlowCollector4 : FlowCollector<Any?> {
    /**
     * Only a flow that emits nothing can be collected without an exception.
     */
    override suspend fun emit(value: Any?) {
        throw NullPointerException()
    }
}
