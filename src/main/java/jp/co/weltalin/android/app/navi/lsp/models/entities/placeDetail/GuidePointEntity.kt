/*
 * Wraps the list read from the "CarGuidePoint" key; the list is nullable, so callers must handle
 * null.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GuidePointEntity(
    @Expose @SerializedName("CarGuidePoint") val carGuidePoint: List<CarGuidePoint>?) : Serializable
