package com.mapbox.promoted.pmv.model.ad

import androidx.annotation.Keep

/**
 * The name of the ad server that serves the VAST document. Also the version of the VAST specification to which the
 * document was formatted.
 */
@Keep
data class VastAdSystem(
    var version: String?,
    var system: String?,
) {

    companion object {

        /**
         * Builds the value from a tag's attributes. Only "version" is read, so system is always
         * left null. An empty map gives both fields null.
         */
        fun parse(attrMap: Map<String, String>): VastAdSystem {
            val (version, system) = attrMap
                .mapNotNull {
                    try {
                        VastAdSystemAttribute.fromRaw(it.key) to it.value
                    }
                    catch (e: IllegalArgumentException) {
                        null
                    }
                }
                .fold(Pair<String?, String?>(null, null)) { (version, system), (attrType, attrValue) ->
                    when (attrType) {
                        VastAdSystemAttribute.Version -> attrValue to system
                        else -> version to system
                    }
                }

            return VastAdSystem(
                version,
                system,
            )
        }

    }

}
