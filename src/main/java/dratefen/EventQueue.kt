/*
 * Buffers tracked events and hands them in batches to a listener, and writes any events the
 * listener returns to a file cache. A later restore replays that cache. Each public method only
 * posts work through the thread handler, so the buffer and the cache are touched only inside
 * dispatched io blocks. If no listener is set, a flush still clears the buffer and a restore still
 * clears the store.
 */
package dratefen

import app.promoted.pme.PmeFileCache
import com.mapbox.promoted.pme.PMELogger
import com.mapbox.promoted.pme.model.PMEConfig
import com.mapbox.promoted.pme.module.api.PMEJsonBuilder
import com.mapbox.promoted.pme.module.concurrency.PMEThreadHandler
import pme.event.Event2
import pme.event.SdkError

internal class EventQueue(private val config: PMEConfig) {

    /**
     * Returns the events that were not handled, and flushEvents persists a non-empty result.
     */
    private var batchListener: ((events: List<Event2>) -> List<Event2>)? = null
    private var completeListener: (() -> Unit)? = null

    private val store by lazy { PmeFileCache(config) }

    private val threadHandler = PMEThreadHandler<EventQueue>()
    private val events = mutableListOf<Event2>()
    private val restoreLimit = 50

    init {
        // Registers this queue as the value passed to every dispatched block.
        threadHandler.setValue(this)
    }

    private fun flushIfFull() {
        // With a cacheThreshold of 10, the tenth buffered event triggers a flush.
        if (events.size >= config.cacheThreshold) {
            flushEvents()
        }
    }

    private fun flushEvents() {
        if (events.isEmpty()) return

        // Events handed back by the listener are written to the store for a later restore.
        batchListener?.invoke(events)?.takeIf { it.isNotEmpty() }?.let { failedEvents ->
            persistEvents(failedEvents)
        }

        completeListener?.invoke()
        // The buffer is cleared only after the listener returns, because the listener receives
        // this same list.
        events.clear()
    }

    private fun restoreFromCache() {
        try {
            val files = store.listFiles().toList()
            if (files.isEmpty()) return

            val restoredJson = files.mapNotNull { file ->
                store.readText(file)
            }

            val restoredEvents = restoredJson
                .flatMap {
                    PMEJsonBuilder.parseEvents(it.toByteArray())
                }
                .takeIf { it.isNotEmpty() }
                ?: throw SdkError.fatalError("empty failed store cache")

            // With 51 restored events the limit of 50 is exceeded, so none are replayed.
            if (restoredEvents.size > restoreLimit) {
                throw SdkError.fatalError("over restore max size")
            }

            // Events the listener returns from a restore are not persisted again.
            batchListener?.invoke(restoredEvents)
            completeListener?.invoke()
        } catch (e: Throwable) {
            PMELogger.error(e)
        } finally {
            // This runs on every path, including the early return and any failure, so a failed
            // restore discards the cached files.
            store.clear()
        }
    }

    private fun persistEvents(events: List<Event2>) {
        PMEJsonBuilder
            .serializeEvents(events)
            ?.let { store.writeFile(it) }
    }

    fun setCallbacks(
        batchListener: ((events: List<Event2>) -> List<Event2>)?,
        completeListener: (() -> Unit)? = null
    ) {
        this.batchListener = batchListener
        this.completeListener = completeListener
        // Re-checks the threshold so that events buffered before the callbacks were set can flush.
        threadHandler.dispatch(PMEThreadHandler.ThreadType.io) { queue ->
            queue.flushIfFull()
        }

    }

    fun addEvent(event: Event2) {
        threadHandler.dispatch(PMEThreadHandler.ThreadType.io) { queue ->
            queue.events.add(event)
            queue.flushIfFull()
        }
    }

    fun flush() {
        threadHandler.dispatch(PMEThreadHandler.ThreadType.io) { queue ->
            queue.flushEvents()
        }
    }

    fun restore() {
        threadHandler.dispatch(PMEThreadHandler.ThreadType.io) { queue ->
            queue.restoreFromCache()
        }
    }
}
