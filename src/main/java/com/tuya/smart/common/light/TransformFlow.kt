/*
 * Flow whose collect always throws NullPointerException, never invoking the transform field that
 * callers assign directly.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow holding a three-argument transform function.
 */
class TransformFlow : Flow<Any?> {
    @JvmField
    var transform: Function3<Any?, Any?, Any?, Any?>? = null

    override suspend fun collect(collector: FlowCollector<Any?>) {
        throw NullPointerException()
    }
}
