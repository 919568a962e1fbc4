/*
 * Adapts a Kotlin lambda to Runnable, invoking it on each run.
 */
package com.tuya.smart.common.light

private class InvokeRunnable(val block: () -> Unit): Runnable {
    override fun run() {
        block.invoke()
    }
}
