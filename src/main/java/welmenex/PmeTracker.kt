/*
 * Collects map impressions and item interactions, turns them into events through EventFactory, and
 * hands those events to a lazily created DrateFen sender. Each track method builds its event
 * inside the observeSessionId callback and uses the session id that callback receives.
 * observeSessionState registers the state listener and starts the session. A start state sends a
 * session event, and an end state sends a feature event for each item that finishAll yields. All
 * of these methods share one ImpressionTracker store, and action, view, feedback and zoom events
 * look up their items in it by id.
 */
package welmenex

import dratefen.DrateFen
import dratefen.DrateFenTracker
import app.promoted.pme.ImpressionTracker
import com.mapbox.promoted.pme.model.PMEConfig
import com.mapbox.promoted.pme.model.PMESDKLogType
import com.mapbox.promoted.pme.module.session.PMESessionManager
import pme.event.EventFactory
import pme.event.UserInfo

class PmeTracker(
    val config: PMEConfig,
    val userInfo: UserInfo,
) {
    private val sessionManager = PMESessionManager(config)
    private val eventStore = ImpressionTracker()
    /**
     * Every environment builds the same DrateFenTracker, so this when is exhaustive. The tracker
     * is created on the first track or flush.
     */
    val sender: DrateFen by lazy {
        when (config.env) {
            PMEConfig.Environment.localhostPME,
            PMEConfig.Environment.developPME,
            PMEConfig.Environment.stagingPME,
            PMEConfig.Environment.productionPME -> DrateFenTracker(config, userInfo)
        }
    }


    fun flush() {
        sessionManager.endSession()
        sender.flush()
    }

    private fun sendHiddenEvents() {
        // Unlike the track methods, this reads sessionManager.sessionId when the callback runs
        // instead of receiving an observed id.
        eventStore.finishAll {
            val event = EventFactory.createFeatureEvent(
                config,
                sessionManager.sessionId,
                it,
            )
            // The factory may return null for an item, and that item then sends nothing.
            if (event != null) {
                sender.track(event)
            }
        }
    }

    private fun sendStartEvent() {
        val event = EventFactory.createSessionEvent(
            config,
            sessionManager.sessionId,
        )
        sender.track(event)
    }

    /**
     * The store calls back with each item it reports as hidden, and each one becomes a feature
     * event under the observed session id.
     */
    fun trackMapState(props: List<Map<String, Any>>, mapState: String = "move", zoom: Double) {
        this.sessionManager.observeSessionId { sessionID ->
            eventStore.updateItems(props, mapState, zoom) { hidden ->
                val event = EventFactory.createFeatureEvent(config, sessionID, hidden)
                if (event != null) {
                    sender.track(event)
                }
            }
        }
    }

    fun trackItemAction(id: String, action: String, value: Double) {
        this.sessionManager.observeSessionId {
            // The item comes from findItem(id), and no event is sent when the factory returns
            // null.
            val event = EventFactory.createActionEvent(
                config,
                it,
                eventStore.findItem(id),
                action,
                value
            )
            if (event != null) {
                sender.track(event)
            }
        }
    }

    fun trackItemView(id: String, value: Double) {
        this.sessionManager.observeSessionId {
            val event =
                EventFactory.createDeselectEvent(config, it, eventStore.findItem(id), value)
            if (event != null) {
                sender.track(event)
            }
        }
    }


    // action and desc are accepted but not sent with the event
    fun trackCustomEvent(
        id: String,
        value: Double,
        action: String = "",
        type: String,
        desc: String = "",
    ) {
        this.sessionManager.observeSessionId {
            // The type argument is passed to the factory and becomes the feedback type.
            val event = EventFactory.createFeedbackEvent(
                config,
                it,
                eventStore.findItem(id),
                type,
                value
            )
            if (event != null) {
                sender.track(event)
            }
        }
    }


    fun trackLog(id: String, type: PMESDKLogType, desc: String) {
        this.sessionManager.observeSessionId {
            // This path has no null check, so the log event is always handed to the sender.
            val event = EventFactory.createEvent(
                config,
                it,
                type = type.value,
                desc = desc
            )
            sender.track(event)
        }
    }

    fun trackItemClick(id: String, zoom: Double) {
        this.sessionManager.observeSessionId {
            val event = EventFactory.createZoomEvent(config, it, eventStore.findItem(id), zoom)
            if (event != null) {
                sender.track((event))
            }
        }
    }

    /**
     * This gives callers the same session id that the track methods receive.
     */
    fun requestSessionId(callback: (id: String) -> Unit) {
        this.sessionManager.observeSessionId {
            callback(it)
        }
    }

    // Sends the start event when a session starts and the hidden items when it ends
    fun observeSessionState() {
        this.sessionManager.setStateListener {
            when (it) {
                PMESessionManager.State.start -> sendStartEvent()
                // Any other state is ignored.
                PMESessionManager.State.end -> sendHiddenEvents()
                else -> {}
            }
        }
        // The listener is registered before startSession so that the start state can reach
        // sendStartEvent.
        this.sessionManager.startSession()
    }
}
