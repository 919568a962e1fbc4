/*
 * A Flow whose collect always throws NullPointerException and emits no value.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StubFlow : Flow<Any?>{

    override suspend fun collect(collector: FlowCollector<Any?>) {
        throw NullPointerException()
    }
}
