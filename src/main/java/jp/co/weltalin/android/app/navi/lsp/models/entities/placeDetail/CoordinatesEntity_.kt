/*
 * Gson-mapped lat/lon pair with a no-argument constructor; both read-only fields start at 0.0,
 * with lon taking lat's initial value.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CoordinatesEntity_ : Serializable {
    @Expose
    @SerializedName("lat")
    val lat: Double? = 0.0

    @Expose
    @SerializedName("lon")
    val lon: Double? = lat

    companion object {
        private const val serialVersionUID = -3965637951114548109L
    }
}
