/*
 * Wraps a kotlinx.coroutines Incomplete state object in a plain holder.
 */
package com.tuya.smart.common.light

import kotlinx.coroutines.Incomplete

class IncompleteHolder(val incomplete: Incomplete)
