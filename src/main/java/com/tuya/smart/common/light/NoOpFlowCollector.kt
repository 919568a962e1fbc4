/*
 * A flow collector whose emit throws NullPointerException for every value.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.flow.FlowCollector

class NoOpFlowCollector : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        throw NullPointerException()
    }
}
