package com.tuya.smart.common.light

import kotlinx.coroutines.flow.FlowCollector

/**
 * Placeholder collector; emitting a value is not supported.
 */
class StubFlowCollector5 : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A flow collected into this fails on its first value. An empty flow still completes
        // normally.
        throw NullPointerException()
    }
}
