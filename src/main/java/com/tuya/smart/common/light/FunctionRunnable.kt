package com.tuya.smart.common.light

/**
 * Runnable类包装类。
 * 用于将一个普通的Kotlin函数转变为Runnable对象。
 *
 * @param block 要执行的Kotlin函数
 */
class FunctionRunnable(private val block: () -> Unit) : Runnable {
    /**
     * Runs block on the calling thread, and any exception from it reaches the caller.
     */
    override fun run() {
        block()
    }
}
