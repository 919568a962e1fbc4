package com.tuya.smart.common.light

import kotlinx.coroutines.flow.Flow

suspend fun collectFlow(flow:Flow<*>){

    // Suspends until the flow completes, passing each value to UnitFlowCollector.
    flow.collect(UnitFlowCollector)

}
