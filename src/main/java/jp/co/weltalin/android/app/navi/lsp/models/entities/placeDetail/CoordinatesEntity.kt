/*
 * Gson-mapped latitude and longitude pair; each value is nullable and defaults to null when left
 * out of the constructor call.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CoordinatesEntity(
    @Expose @SerializedName("lat") val lat: Double? = null,
    @Expose @SerializedName("lon") val lon: Double? = null
) : Serializable {
    companion object {
        /**
         * Pins the Java serialization version id for this class.
         */
        private const val serialVersionUID = -5338420875637896179L
    }
}
