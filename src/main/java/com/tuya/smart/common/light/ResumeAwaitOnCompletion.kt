/*
 * A job completion handler that resumes a waiting continuation with the job's final result: the
 * failure cause if the job completed exceptionally, otherwise the unboxed state cast to T.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.Incomplete

private class ResumeAwaitOnCompletion<T>(
        job: CoroutineJob,
        private val continuation: CancellableContinuation2<T>
) : JobNode<CoroutineJob>(job) {
    override fun invoke(cause: Throwable?) = onCompletion(cause)
    @Suppress("UNCHECKED_CAST")
    override fun onCompletion(cause: Throwable?) {
        val state = job.state
        // Expects the job to have reached a final state before this runs.
        assert { state !is Incomplete }
        if (state is CompletedExceptionally)
            continuation.resumeWith(Result.failure(state.cause))
        else
            continuation.resumeWith(Result.success(state.box() as T))
    }
    override fun toString(): String = "ResumeAwaitOnCompletion[$continuation]"
}
