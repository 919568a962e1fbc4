/*
 * A single shared BaseResult instance constructed with null.
 */
package com.tuya.smart.common.light

internal object NullInflateResult : BaseResult(null)
