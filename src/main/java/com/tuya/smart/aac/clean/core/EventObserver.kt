/*
 * Observes Event values and runs the callback only when getContentIfNotHandled returns non-null
 * content; null events are skipped, and the callback's HandlerResult is discarded.
 */
package com.tuya.smart.aac.clean.core

import androidx.lifecycle.Observer
import com.tuya.smart.common.light.Event
import com.tuya.smart.common.light.HandlerResult

/**
 * observer for `Event<T>`
 **/
class EventObserver<T>(private val onEventUnhandledContent: (T) -> HandlerResult) :
    Observer<Event<out T>> {

    override fun onChanged(event: Event<out T>?) {
        event?.getContentIfNotHandled()?.let { value ->
            onEventUnhandledContent(value)
        }
    }

}
