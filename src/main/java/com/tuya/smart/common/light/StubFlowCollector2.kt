/*
 * FlowCollector whose emit always throws NullPointerException, whatever the value.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.flow.FlowCollector

internal class StubFlowCollector2<T> : FlowCollector<T> {
    override suspend fun emit(value: T) {
        throw NullPointerException()
    }
}
