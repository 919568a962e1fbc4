/*
 * Chain filter tied to one fragment lifecycle event; doFilter returns for every trigger value
 * without touching the chain.
 */
package com.tuya.smart.common.light

import com.tuya.smart.homepage.trigger.api.enums.FragmentLifecycleEnum
import com.tuya.smart.homepage.trigger.chain.Filtrator

class FragmentLifecycleFilter(
    @JvmField val trigger: FragmentLifecycleEnum
) : Filtrator {

    companion object {}

    override fun doFilter(chain: Filtrator.Chain?) {
        // 目前所有生命周期事件都不做处理
        when (trigger) {
            else -> return
        }
    }
}
