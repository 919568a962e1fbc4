/*
 * A FlowCollector whose emit throws NullPointerException for any value.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.flow.FlowCollector

class ValueCollector: FlowCollector<Any?>{
    override suspend fun emit(value: Any?) {
        throw NullPointerException()
    }

}
