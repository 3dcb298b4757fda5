/*
 * Gson-mapped guide point with coordinates, an integer level, a name and an integer distance.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GuideInformationEntity(
    @Expose @SerializedName("coordinates") val coordinates: CoordinatesEntity,
    @Expose @SerializedName("pointLevel") val pointLevel: Int,
    @Expose @SerializedName("pointName") val pointName: String,
    @Expose @SerializedName("pointDistance") val pointDistance: Int): Serializable
