/*
 * Tracks which features, keyed by their "cps" value, stay visible across successive updates, and
 * reports each one when it leaves view after at least one second. Each call to updateItems
 * replaces the visible set: it keeps the existing FeatureProperty objects for ids still present,
 * creates new ones for newcomers, and closes out the rest. finishAll closes out everything at once
 * with the zoom from the last update, and findItem looks up the current set.
 */
package app.promoted.pme

import java.util.Date
import pme.event.EpochTime
import pme.event.FeatureProperty

internal class ImpressionTracker {
    private var items = listOf<FeatureProperty>()
    private val minDurationSeconds = 1.0
    private var mapZoom: Double = 0.0

    fun updateItems(properties: List<Map<String, Any?>>,
                    mapState: String,
                    zoom: Double,
                    callback: ((item: FeatureProperty) -> Unit)?) {
        mapZoom = zoom
        val now = EpochTime.toEpochSeconds(Date())
        val ids = items.map { it.id }
        // Entries without a String "cps" are dropped; an id seen before reuses the same object, so
        // its start time, action and zoom carry over.
        val newItems = properties.mapNotNull {
            val cps = it["cps"] as? String
            cps?.let { id ->
                if (ids.contains(id)) {
                    items.find { item -> item.id == id }
                } else {
                    FeatureProperty(
                        id = id,
                        auctionID = it["auction_id"] as? String ?: "",
                        cps = it["cps"] as? String ?: "",
                        startVisibleTime = now,
                        endVisibleTime = now,
                        startActionType = mapState,
                        endActionType = mapState,
                        startZoom = zoom,
                        endZoom = zoom,
                    )
                }
            }
        }
        val newIds = newItems.map { it.id }
        // Only items missing from this update get end values; e.g. start 100.0 and now 100.6 gives
        // 0.6, which is below 1.0 and not reported.
        items.filterNot { newIds.contains(it.id) }.forEach {
            it.endVisibleTime = now
            it.endActionType = mapState
            it.endZoom = zoom

            // report if visible for at least 1 sec
            if (it.endVisibleTime - it.startVisibleTime >= minDurationSeconds) {
                callback?.invoke(it)
            }
        }

        items = newItems
    }

    fun finishAll(callback: ((item: FeatureProperty) -> Unit)?) {
        val now = EpochTime.toEpochSeconds(Date())
        items.forEach {
            it.endVisibleTime = now
            it.endActionType = "finish"
            it.endZoom = mapZoom
            // report if visible for at least 1 sec
            if (it.endVisibleTime - it.startVisibleTime >= minDurationSeconds) {
                callback?.invoke(it)
            }
        }
        items = listOf()
    }

    fun findItem(id: String): FeatureProperty? {
        // An unknown id falls back to the last item; with no items there is none.
        return items.find { it.id == id } ?: items.lastOrNull()
    }
}
