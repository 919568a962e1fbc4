package com.tuya.smart.common.light

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector whose emit always fails.
 */
class NullFlowCollector2 : FlowCollector<Any?> {
    /**
     * Every emit throws NullPointerException, so collection into this fails on the first value.
     */
    override suspend fun emit(value: Any?) {
        throw NullPointerException()
    }
}
