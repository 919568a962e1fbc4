/*
 * Flow of Nothing whose collect always throws NullPointerException, so it never emits.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class StubFlow3 : Flow<Nothing> {
    override suspend fun collect(collector: FlowCollector<Nothing>) = throw NullPointerException()
}
