package com.mapbox.promoted.pmv.model.ad

import androidx.annotation.Keep
import java.net.URL

/**
 * Element that contains a transparent pixel URL which will be tracked when the creative starts. You may use the ID
 * attribute to associate the impression and tracking events.
 */
@Keep
data class VastImpression(
    var id: String?,
    var url: URL?,
) {

    companion object {

        /**
         * Only the exact key "id" is read. Other keys are ignored, and url is always null here, so
         * an empty map gives null fields.
         */
        fun parse(attrMap: Map<String, String>): VastImpression {
            val id = attrMap.entries
                .fold(null as String?) { id, (attrType, attrValue) ->
                    when (attrType) {
                        "id" -> attrValue
                        else -> id
                    }
                }

            return VastImpression(
                id,
                null,
            )
        }

    }

}
