package com.tuya.smart.common.light

import kotlinx.coroutines.flow.FlowCollector

/**
 * A Flow collector that throws NPE immediately.
 */
internal class NullFlowCollector6 : FlowCollector<Any?> {

    /**
     * Every emit throws, whatever the value, null included.
     */
    override suspend fun emit(value: Any?) {
        throw NullPointerException()
    }

}
