/*
 * Collects nothing: every emit call throws NullPointerException, whatever the value.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.flow.FlowCollector

class ThrowingFlowCollector : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        throw NullPointerException();
    }
}
