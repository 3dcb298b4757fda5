/*
 * Observer that passes each Event2's content to the callback only the first time the event is
 * seen.
 */
package livedata.event

import androidx.lifecycle.Observer

class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event2<out T>> {
    override fun onChanged(t: Event2<out T>) {
        // Null content is never delivered, since ?.let treats it like an already-handled event.
        t.getContentIfNotHandled()?.let { value ->
            onEventUnhandledContent(value)
        }
    }
}
