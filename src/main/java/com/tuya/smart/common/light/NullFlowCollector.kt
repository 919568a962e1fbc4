/*
 * A FlowCollector whose emit throws NullPointerException for every value, null or not.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.flow.FlowCollector

class NullFlowCollector : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        throw NullPointerException();
    }
}
