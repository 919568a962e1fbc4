/*
 * A Flow of nullable values whose collect throws NullPointerException on every call without
 * emitting anything.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PayloadFlow: Flow<Any?>{
    override suspend fun collect(collector: FlowCollector<Any?>) {
        throw NullPointerException()
    }

}
