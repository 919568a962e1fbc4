/*
 * Singleton collector that accepts every value and does nothing with it.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.flow.FlowCollector

object UnitFlowCollector : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = Unit
}
