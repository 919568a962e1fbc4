/*
 * Holds an array of flows and a two-argument transform, both lateinit, while collect throws
 * NullPointerException whenever called.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CombineFlow2: Flow<Any?> {
    lateinit  var flows: Array<Flow<Any?>>
    lateinit var transform: Function2<Any?, Any?, Any?>

    override suspend fun collect(collector: FlowCollector<Any?>) {
        throw NullPointerException()
    }
}
