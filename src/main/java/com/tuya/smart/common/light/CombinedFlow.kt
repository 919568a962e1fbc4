/*
 * A Flow type whose source flows and four-argument transform are plain JVM fields, assigned from
 * outside after construction and null until then.
 */
package com.tuya.smart.common.light

import kotlin.jvm.functions.Function4
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CombinedFlow<R> : Flow<R> {
    @JvmField
    var flows: Array<Flow<*>>? = null

    @JvmField
    var transform: Function4<*, *, *, *, *>? = null

    override suspend fun collect(collector: FlowCollector<R>) {
        throw NullPointerException()
    }
}
