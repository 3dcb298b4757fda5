/*
 * Models an extension as a type plus a list of creative parameters. It is built from attributes
 * where only the type key is read and the list starts empty. Equality, hash and text form all use
 * both fields.
 */
package com.mapbox.promoted.pmv.model.ad.extension

import androidx.annotation.Keep
import com.mapbox.promoted.pmv.model.ad.extension.ExtensionAttributes.TYPE

@Keep
data class VastExtension(

    var type: String,
    var creativeParameters: List<VastCreativeParameter> = emptyList()
) {

  // region methods

  override fun equals(other: Any?): Boolean {
    return other is VastExtension && this.type == other.type &&
        this.creativeParameters == other.creativeParameters
  }

  override fun hashCode(): Int {
    var result = type.hashCode()
    // Combining with the 31 multiplier means an equal type and equal lists give equal hashes,
    // which keeps hashCode consistent with equals.
    result = 31 * result + creativeParameters.hashCode()
    return result
  }

  override fun toString(): String {
    return "VastExtension(type=$type, creativeParameters=$creativeParameters)"
  }

  // endregion

  // region companion methods

  companion object {

    fun fromAttributeMap(attrMap: Map<String, String>): VastExtension {
      // A missing type key leaves type as an empty string, and any other key is ignored.
      var type = ""

      attrMap.entries.forEach { (key, value) ->
        when (key) {
          TYPE -> type = value
        }
      }

      return VastExtension(
          type
      )
    }
  }

  // endregion
}
