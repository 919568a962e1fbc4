package com.tuya.smart.common.light

/**
 * Marker values named `NULL` and `DONE`.
 */
internal object FlowSymbols {
    @JvmField
    val NULL = TextValue("NULL")
    @JvmField
    val DONE = TextValue("DONE")
}
