package com.tuya.smart.common.light

/** Exposes the given [Thread] through [ThreadContextBase]. */
class ThreadHolder(override val thread: Thread): ThreadContextBase()
