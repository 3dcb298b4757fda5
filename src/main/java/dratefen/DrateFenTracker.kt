package dratefen

import com.mapbox.promoted.pme.PMELogger
import com.mapbox.promoted.pme.model.PMEConfig
import com.mapbox.promoted.pme.module.api.c_2
import pme.event.Event2
import pme.event.UserInfo

internal class DrateFenTracker(
    override val config: PMEConfig,
    val userInfo: UserInfo,
    val logs :MutableList<Event2> = mutableListOf()
) : DrateFen {

    override fun track(event: Event2) {
        PMELogger.f("$tag: $event")
        if (PMELogger.d()) {
            logs.add(event)
        }
        queue.addEvent(event)
    }

    override fun flush() {
        queue.flush()
    }

    var listener: ((List<Event2>) -> Unit)? = null
        private set

    private val apiClient by lazy { c_2(config, userInfo) }
    private val queue: EventQueue by lazy { EventQueue(config) }

    init {
        PMELogger.f("$tag: started")
        // Whatever apiClient.c returns comes back to the queue as failed events and is cached for
        // a later restore.
        queue.setCallbacks(batchListener = { events ->
            listener?.invoke(events)
            apiClient.c(events)
        })
        // This runs after setCallbacks, so restored events reach this listener.
        queue.restore()
    }
}
