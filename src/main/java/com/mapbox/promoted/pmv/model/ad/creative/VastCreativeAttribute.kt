package com.mapbox.promoted.pmv.model.ad.creative

import androidx.annotation.Keep

/**
 * Attrs belonging to ``<creative>`` element.
 */
@Keep
enum class VastCreativeAttribute {

    Id,

    /**
     * Attr holding similar info as [AdidV2]
     *
     * See [AdidV2] for additional info.
     */
    Adid,

    /**
     * Holds info about the ``ad.id`` to which this creative belongs.
     */
    AdidV2,

    Sequence,
    ApiFramework;

    companion object {
        /**
         * Lookup is case-sensitive, so "adId" and "AdID" map to separate constants and any other
         * spelling returns null.
         */
        private val rawToEnum = mapOf(
            "id" to Id,
            "adId" to Adid,
            "AdID" to AdidV2,
            "sequence" to Sequence,
            "apiFramework" to ApiFramework
        )

        fun fromRaw(raw: String): VastCreativeAttribute? = rawToEnum[raw]
    }

}
