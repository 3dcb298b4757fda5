package com.mapbox.promoted.pmv.model

import androidx.annotation.Keep
import com.mapbox.promoted.pmv.model.ad.VastAd
import java.net.URL

/**
 * The wrapper model used to store the VAST data in a more or less readable way.
 */
@Keep
data class VastModel(
    var version: String,
    var ads: List<VastAd> = emptyList(),
    var errors: List<URL> = emptyList()
) {

    companion object {

        /**
         * Only the version attribute is read and other keys are ignored. A missing version stays
         * empty, and ads and errors stay empty.
         */
        fun fromAttributes(attrMap: Map<String, String>): VastModel {
            var version = ""
            for (entry in attrMap.entries) {
                when (entry.key) {
                    VastAttributes.VERSION -> {
                        version = entry.value
                    }
                }
            }
            return VastModel(
                version
            )
        }
    }

}
