/*
 * Flow whose collect always throws NullPointerException and never emits.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EmptyFlow2 : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        throw NullPointerException()
    }
}
