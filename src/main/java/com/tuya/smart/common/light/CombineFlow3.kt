/*
 * Holds an array of flows and a two-argument transform as public fields, but collect throws
 * NullPointerException without reading either.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CombineFlow3 : Flow<Any?> {
    @JvmField
    var flows: Array<Flow<Any?>>? = null
    @JvmField
    var transform: Function2<Any?, Any?, Any?>? = null

    override suspend fun collect(collector: FlowCollector<Any?>) {
        throw NullPointerException()
    }
}
