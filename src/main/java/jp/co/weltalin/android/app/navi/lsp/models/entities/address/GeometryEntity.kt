/*
 * Geometry read from "Type" and "Coordinates", with the coordinates kept as one raw String. Both
 * properties are private, so other classes can't read them directly.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.address

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GeometryEntity(
    @Expose @SerializedName("Type") private val type: String? = null,
    @Expose @SerializedName("Coordinates") private val coordinates: String? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = -1128462040186360650L
    }
}
