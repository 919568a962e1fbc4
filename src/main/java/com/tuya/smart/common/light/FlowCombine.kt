/*
 * A Flow of nullable values that emits nothing: collect always throws NullPointerException. The
 * private flows array and the six-argument transform start as null.
 */
package com.tuya.smart.common.light

import kotlin.jvm.functions.Function6
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FlowCombine: kotlinx.coroutines.flow.Flow<Any?>{

    private var flows: Array<Flow<Any>>? = null

    private var transform: Function6<kotlinx.coroutines.flow.Flow<Any>, kotlinx.coroutines.flow.Flow<Any>, kotlinx.coroutines.flow.Flow<Any>, kotlinx.coroutines.flow.Flow<Any>, kotlinx.coroutines.flow.Flow<Any>, kotlinx.coroutines.flow.Flow<Any>, kotlinx.coroutines.flow.Flow<Any>>? = null

    override suspend fun collect(collector: FlowCollector<Any?>) {
        throw NullPointerException()
    }
}
