/*
 * Flow collector whose emit throws NullPointerException for any value, null or not.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.flow.FlowCollector

internal class NullFlowCollector4 : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = throw NullPointerException()
}
