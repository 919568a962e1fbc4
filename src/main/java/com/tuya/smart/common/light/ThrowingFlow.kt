/*
 * A flow of nullable values whose collect always throws NullPointerException before emitting
 * anything.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ThrowingFlow : Flow<Any?>{
    override suspend fun collect(collector: FlowCollector<Any?>) {
        throw NullPointerException()
    }
}
