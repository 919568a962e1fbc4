/*
 * Collects drawable-to-state pairs in insertion order and adds them to a StateListDrawable, which
 * matches the first state set that fits, so the order of addState calls matters. The map is keyed
 * by Drawable, so adding the same drawable again replaces its states but keeps its first position.
 */
package com.tuya.smart.common.light

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

class StateDrawableBuilder {
    private val stateMap = LinkedHashMap<Drawable, IntArray>(8)
    fun build(): StateListDrawable {
        val d = StateListDrawable()
        applyTo(d)
        return d
    }

    fun addState(drawable: Drawable, states: IntArray): StateDrawableBuilder {
        stateMap[drawable] = states
        return this
    }

    fun applyTo(d: StateListDrawable) {
        for ((key, value) in stateMap) {
            d.addState(value, key)
        }
        // Clearing empties the builder after each build or applyTo.
        stateMap.clear()
    }
}
