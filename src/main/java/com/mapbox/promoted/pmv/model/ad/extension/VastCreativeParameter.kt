/*
 * Models one creative parameter and builds it from an element's attribute map. The three known
 * keys fill the string fields, and content always starts as null.
 */
package com.mapbox.promoted.pmv.model.ad.extension

import androidx.annotation.Keep
import com.mapbox.promoted.pmv.model.ad.extension.CreativeParameterAttributes.CREATIVE_ID
import com.mapbox.promoted.pmv.model.ad.extension.CreativeParameterAttributes.NAME
import com.mapbox.promoted.pmv.model.ad.extension.CreativeParameterAttributes.TYPE

@Keep
data class VastCreativeParameter(

    var creativeId: String,
    var name: String,
    var type: String,
    var content: String?
) {

  // region companion methods

  companion object {

    /**
     * Keys other than the three constants are ignored, and a missing key leaves its field as an
     * empty string. For example, a map holding only name=x gives creativeId "", name "x" and type
     * "".
     */
    fun fromAttributeMap(attrMap: Map<String, String>): VastCreativeParameter {
      var creativeId = ""
      var name = ""
      var type = ""

      attrMap.entries.forEach { (key, value) ->
        when (key) {
          CREATIVE_ID -> creativeId = value
          NAME -> name = value
          TYPE -> type = value
        }
      }

      return VastCreativeParameter(
          creativeId,
          name,
          type,
          null
      )
    }
  }

  // endregion
}
