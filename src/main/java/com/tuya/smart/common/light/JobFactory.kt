/*
 * Creates a CompletableJob backed by JobImpl, passing the optional parent through, null by
 * default.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job

object JobFactory {
    fun createCompletableJob(parent: Job? = null): CompletableJob = JobImpl(parent)
}
