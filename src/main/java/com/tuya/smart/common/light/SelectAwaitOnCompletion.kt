/*
 * Completion node for a job. When invoked, if select.pppbppp() returns true, it registers the
 * select with block on the job; the completion cause is ignored.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.selects.SelectInstance

private class SelectAwaitOnCompletion<T, R>(
        job: CoroutineJob,
        private val select: SelectInstance<R>,
        private val block: suspend (T) -> R
) : JobNode<CoroutineJob>(job) {
    override fun invoke(cause: Throwable?) {
        if (select.pppbppp()) {
            job.registerSelect(select, block)
        }
    }
    override fun toString(): String = "SelectAwaitOnCompletion[$select]"
}
