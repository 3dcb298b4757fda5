/*
 * Builds a video-click model from a tag's attribute map, keeping only the id attribute and
 * ignoring all others; the click type comes from the caller and the URL starts null.
 */
package com.mapbox.promoted.pmv.model.ad.creative.linearCreative

import androidx.annotation.Keep
import java.net.URL

@Keep
data class VastVideoClick  (
    var id: String?,
    var type: ClickType?,
    var url: URL?
) {
    companion object {
        fun fromAttributes(type: ClickType, attrMap: Map<String, String>): VastVideoClick {
            var id: String? = null
            for ((attr, v) in attrMap) {
                when(attr) {
                    VideoClickAttributes.ID -> { id = v }
                }
            }
            return VastVideoClick(id, type, null)
        }
    }
}
