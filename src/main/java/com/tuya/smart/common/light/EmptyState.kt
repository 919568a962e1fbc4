/*
 * Incomplete coroutine state with no handler list; toString gives Empty{Active} or Empty{New}.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.Incomplete

internal class EmptyState(val active: Boolean) : Incomplete {
    override val list get() = null
    override val isActive: Boolean get() = active

    override fun toString(): String = "Empty{${if (isActive) "Active" else "New"}}"
}
