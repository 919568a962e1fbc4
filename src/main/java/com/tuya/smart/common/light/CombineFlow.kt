/*
 * Flow holding source flows and a five-argument transform, both assigned after construction.
 */
package com.tuya.smart.common.light

import kotlin.jvm.functions.Function5
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CombineFlow : Flow<Any?> {
    lateinit var flows: Array<Flow<Any>>
    lateinit var transform: Function5<Any, Any, Any, Any, Any, Any>

    /**
     * Collecting always throws NullPointerException and never reads either field.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        throw NullPointerException()
    }
}
