/*
 * FlowCollector whose emit always throws NullPointerException and ignores the value.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.flow.FlowCollector

class StubFlowCollector3 : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        throw NullPointerException()
    }
}
