/*
 * Provides a singleton job-state marker, typed as not completed, that prints as "Active".
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.NotCompleted

internal object ActiveState : NotCompleted {
    override fun toString(): String = "Active"
}
