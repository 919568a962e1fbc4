/*
 * A Flow whose collect emits nothing and always throws NullPointerException.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EmptyFlow<T> : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        throw NullPointerException()
    }
}
