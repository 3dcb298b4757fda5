package com.mapbox.promoted.pmv.model.ad

import androidx.annotation.Keep
import java.net.URL

/**
 * Element that contains a URL to the customized survey file. You may specify what type of survey file is associated
 * with the document using the TYPE attribute. Be sure the specified type matches the structure of the survey file you
 * are using.
 */
@Keep
data class VastSurvey(
    var type: String?,
    var survey: URL?,
) {

    companion object {

        /**
         * Only the exact key "type" is read. Survey is always null here, and an empty map gives
         * both fields null.
         */
        fun parse(attrMap: Map<String, String>): VastSurvey {
            val type = attrMap
                .mapNotNull {
                    try {
                        // Unknown keys still produce a pair, with null as the first part. The
                        // fold's else branch skips them.
                        VastSurveyAttribute.fromRaw(it.key) to it.value
                    }
                    catch (e: IllegalArgumentException) {
                        null
                    }
                }
                .fold(null as String?) { id, (attrType, attrValue) ->
                    when (attrType) {
                        VastSurveyAttribute.Type -> attrValue
                        else -> id
                    }
                }

            return VastSurvey(
                type,
                null,
            )
        }

    }

}
