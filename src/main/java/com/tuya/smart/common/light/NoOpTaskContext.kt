/*
 * A TaskContext with a fixed task mode of 0 that does nothing after a task finishes.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.scheduling.TaskContext

object NoOpTaskContext : TaskContext {
    const val TASK_MODE = 0

    override val taskMode: Int
        get() = TASK_MODE

    override fun afterTask() {}
}
