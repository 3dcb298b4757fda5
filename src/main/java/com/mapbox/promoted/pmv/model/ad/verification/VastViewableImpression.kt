/*
 * Holds a VAST viewable-impression element: an optional id, a URL and three URL lists for the
 * viewable, not-viewable and undetermined outcomes. fromAttributes builds one from raw attribute
 * pairs and keeps only the names that VastViewableImpressionAttribute recognizes.
 */
package com.mapbox.promoted.pmv.model.ad.verification

import androidx.annotation.Keep
import java.net.URL

@Keep
data class VastViewableImpression(
    var id: String?,
    var url: URL? = null,
    var viewable: List<URL> = listOf(),
    var notViewable: List<URL> = listOf(),
    var viewUndetermined: List<URL> = listOf()
) {

    companion object {
        fun fromAttributes(attrMap: Map<String, String>): VastViewableImpression {
            // Unknown names map to null and are dropped. The catch also drops any entry whose
            // lookup throws IllegalArgumentException.
            val enumAttrs = attrMap.entries.mapNotNull {
                try {
                    val ee = VastViewableImpressionAttribute.fromRaw(it.key)
                    if (ee != null) Pair(ee, it.value) else null
                } catch (error: IllegalArgumentException) {
                    null
                }
            }.toMap()

            var id: String? = null
            for ((key, value) in enumAttrs) {
                when (key) {
                    VastViewableImpressionAttribute.Id -> {
                        id = value
                    }
                }
            }

            // Only id comes from the attributes, so url and the three lists keep their defaults.
            // For example, {"id": "v1", "x": "y"} gives id v1 with empty lists.
            return VastViewableImpression(id = id)
        }
    }
}
