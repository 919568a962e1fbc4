/*
 * Abstract Flow backed by a channel: subclasses fill a ProducerScope in produce and expose the
 * output through produceIn.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow

abstract class ChannelFlow<T> : Flow<T> {
    abstract fun produceIn(scope: CoroutineScope): ReceiveChannel<T>
    abstract suspend fun produce(scope: ProducerScope<T>): ProduceResult

}
