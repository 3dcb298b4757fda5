/*
 * Logs each tracked event, keeps a copy in logs while debug logging is on, and passes it to an
 * event queue. Each batch from the queue goes first to the optional listener and then to the
 * uploader. Whatever the upload call returns becomes the lambda's result, and the queue treats
 * that as failed events to persist. Construction also starts a restore of cached events.
 */
package dratefen

import com.mapbox.promoted.pme.PMELogger
import com.mapbox.promoted.pme.model.PMEConfig
import com.mapbox.promoted.pme.module.api.PMEEventUploader
import pme.event.Event2
import pme.event.UserInfo

internal class DrateFenTracker(
    override val config: PMEConfig,
    val userInfo: UserInfo,
    val logs :MutableList<Event2> = mutableListOf()
) : DrateFen {

    override fun track(event: Event2) {
        PMELogger.info("$tag: $event")
        if (PMELogger.isDebugEnabled) {
            logs.add(event)
        }
        queue.addEvent(event)
    }

    override fun flush() {
        queue.flush()
    }

    var listener: ((List<Event2>) -> Unit)? = null
        private set

    private val apiClient by lazy { PMEEventUploader(config, userInfo) }
    private val queue: EventQueue by lazy { EventQueue(config) }

    /**
     * This block comes after the lazy delegates because property initializers and init blocks run
     * in declaration order.
     */
    init {
        PMELogger.info("$tag: started")
        queue.setCallbacks(batchListener = { events ->
            listener?.invoke(events)
            apiClient.uploadEvents(events)
        })
        queue.restore()
    }
}
