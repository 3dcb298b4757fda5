/*
 * Builds default query parameters from a promotion configuration. media_id and session_id are each
 * added only when non-empty.
 */
package app.promo

import com.mapbox.promoted.config.PromotionRootConfiguration
import java.util.LinkedHashMap

fun PromotionRootConfiguration.defaultQueries(): MutableMap<String, String> {
    // Keeps media_id before session_id.
    val queries = LinkedHashMap<String, String>()
    if (public.mediaID.isNotEmpty()) {
        queries["media_id"] = public.mediaID
    }
    if (sdk.sessionId.isNotEmpty()) {
        queries["session_id"] = sdk.sessionId
    }
    return queries
}
