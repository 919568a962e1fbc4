/*
 * Keeps one ActivatorSession per thread: reading current creates one through SessionFactory on
 * first use and stores it, set replaces it, and clear drops it so the next read creates a fresh
 * one.
 */
package com.tuya.smart.common.light

object ActivatorSessionHolder {

    private val threadLocal = ThreadLocal<ActivatorSession?>()

    val current: ActivatorSession
        get() {
            var session = threadLocal.get()
            if (session == null) {
                session = SessionFactory.create()
                threadLocal.set(session)
            }
            return session!!
        }

    fun clear() {
        threadLocal.set(null)
    }

    fun set(session: ActivatorSession) {
        threadLocal.set(session)
    }
}
