/*
 * Turns an icon element's attribute map into a VastIcon with every field filled. Raw keys are
 * first mapped to VastIconAttribute values, and each recognised value is copied as a string. Width
 * and height are then parsed as integers, duration and offset through parseTimeToSeconds, and
 * pxratio as a double. A missing or unparseable number falls back to a default instead of failing.
 * Click data, view-tracking URLs and static resources always start empty, for the caller to set.
 */
package com.mapbox.promoted.pmv.model.ad.creative.linearCreative.icon

import androidx.annotation.Keep
import app.util2.parseTimeToSeconds
import com.mapbox.promoted.pmv.model.ad.creative.linearCreative.icon.iconClickTracking.IconClicks
import java.net.URL

@Keep
data class VastIcon (
    var program: String,
    var width: Int,
    var height: Int,
    var xPosition: String,
    var yPosition: String,
    var duration: Double,
    var offset: Double,
    var apiFramework: String,
    var pxratio: Double,
    var iconClicks: IconClicks?,
    var iconViewTracking: List<URL> = emptyList(),
    var staticResource: List<VastStaticResource> = emptyList()
) {

    companion object {
        fun fromAttributes(attrMap: Map<String, String>): VastIcon {
            val typedAttributes: MutableMap<VastIconAttribute, String> = mutableMapOf()
            // Keys that fromRaw does not recognise are dropped here, including keys that differ
            // only in case, such as "Width".
            attrMap.forEach { attribute ->
                try {
                    VastIconAttribute.fromRaw(attribute.key)?.let {  typedAttribute ->
                        typedAttributes[typedAttribute] = attribute.value
                    }
                } catch (e: IllegalArgumentException) {
                }
            }

            // Empty strings stand for absent attributes, so a string field whose attribute never
            // appears stays empty in the result.
            var program: String = ""
            var width: String = ""
            var height: String = ""
            var xPosition: String = ""
            var yPosition: String = ""
            var duration: String = ""
            var offset: String = ""
            var apiFramework: String = ""
            var pxratio: String = ""

            typedAttributes.forEach { attr ->
                when(attr.key) {
                    VastIconAttribute.Program -> program = attr.value
                    VastIconAttribute.Width -> width = attr.value
                    VastIconAttribute.Height -> height = attr.value
                    VastIconAttribute.XPosition -> xPosition = attr.value
                    VastIconAttribute.YPosition -> yPosition = attr.value
                    VastIconAttribute.Duration -> duration = attr.value
                    VastIconAttribute.Offset -> offset = attr.value
                    VastIconAttribute.ApiFramework -> apiFramework = attr.value
                    VastIconAttribute.PxRatio  -> pxratio = attr.value
                }
            }

            // An absent width stays "" and makes toInt throw, so it becomes null and later 0; a
            // value such as "12px" also ends as 0.
            val intWidth: Int? = try { width.toInt() } catch (e: NumberFormatException) { null }
            val intHeight: Int? = try { height.toInt() } catch (e: NumberFormatException) { null }

            val doubleDuration: Double? = duration.parseTimeToSeconds()
            val doubleOffset: Double? = offset.parseTimeToSeconds()
            val doublePxRatio: Double? = try { pxratio.toDouble() } catch (e: NumberFormatException) { null }


            // Defaults are 0 for width, height, duration and offset, and 1.0 for pxratio, so a
            // pxratio of "abc" yields 1.0.
            return VastIcon(program,
                intWidth ?: 0,
                intHeight ?: 0,
                xPosition, yPosition,
                doubleDuration ?: 0.0,
                doubleOffset ?: 0.0,
                apiFramework,
                doublePxRatio ?: 1.0,
                iconClicks = null,
                iconViewTracking = emptyList(),
                staticResource = emptyList())
        }
    }
}
