/*
 * Gson-mapped guide point holding a type string, a coordinate list and an integer road type;
 * instances are Java-serializable.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CarGuidePoint(
        @Expose @SerializedName("Type") val type: String,
        @Expose @SerializedName("Coordinates") val coordinates: List<Double>,
        @Expose @SerializedName("RoadType") val roadType: Int) : Serializable {
    /**
     * Coordinates hold longitude at index 0 and latitude at index 1, so
     * coordinates[COORDINATES_INDEX_LAT] reads the latitude.
     */
    companion object {
        const val COORDINATES_INDEX_LON = 0
        const val COORDINATES_INDEX_LAT = 1
    }
}
