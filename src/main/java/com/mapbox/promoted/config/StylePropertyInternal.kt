/*
 * Holds style settings for promoted icons and text, parsed by Gson. The mbx getters fall back to
 * built-in defaults when a list is empty or has an odd length, or when the zoom is null.
 * toStyleProperties then splits such a flat list into pairs.
 */
package com.mapbox.promoted.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class StylePropertyInternal(
    @SerializedName("iconKey") var iconKey: String = "icon",
    @SerializedName("textFontSizeTransition") var textFontSizeTransition: List<Double> = emptyList(),
    @SerializedName("iconScaleTransition") var iconScaleTransition: List<Double> = emptyList(),
    @SerializedName("textOpacityZoom") var textOpacityZoom: Int? = null
) {

    val mbxIconScale: List<Double> get() {
        // Uses the configured list only when it is non-empty and even in size. For example, [10,
        // 0.6, 16, 1.2] is used, but [10, 0.6, 16] falls back to the default.
        if (iconScaleTransition.isNotEmpty() && (iconScaleTransition.size % 2 == 0)) {
            return iconScaleTransition
        } else {
            return listOf(10.0, 0.5, 16.0, 1.0)
        }
    }

    val mbxTextFontSize: List<Double> get() {
        if (textFontSizeTransition.isNotEmpty() && (textFontSizeTransition.size % 2 == 0)) {
            return textFontSizeTransition
        } else {
            return listOf(10.0, 9.0, 16.0, 12.0)
        }
    }

    val mbxTextOpacityZoom: Int get() {
       // A null value from the JSON falls back to zoom 14.
       return textOpacityZoom?: 14
    }

    // Groups a flat list into consecutive (key, value) pairs.
    fun toStyleProperties(values : List<Double>): List<Pair<Double, Double>> {
        val result: MutableList<Pair<Double, Double>> = mutableListOf<Pair<Double, Double>>()
        // The input must have an even length, as the mbx getters ensure. For example, [10, 9, 16,
        // 12] gives (10, 9) and (16, 12).
        for (i in values.indices step 2) {
            result.add(Pair(values[i], values[i + 1]))
        }
        return result
    }
}
