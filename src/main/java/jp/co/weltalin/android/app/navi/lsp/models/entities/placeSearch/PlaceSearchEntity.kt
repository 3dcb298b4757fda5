/*
 * Top level of a place search response, read by Gson: attributes, the list of POI results and a
 * control block.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.control.Control

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor. A missing key
 * then keeps null or an empty results list.
 */
data class PlaceSearchEntity(
    @field:Expose
    @SerializedName("@attributes")
    val attributes: AttributesEntity? = null,

    @field:Expose
    @SerializedName("results")
    val results: List<PoiResultEntity> = emptyList(),

    @Expose
    @SerializedName("control")
    val control: Control? = null,
) : Serializable {
    companion object {
        /**
         * Kept fixed so serialized instances stay readable after compatible changes to this class.
         */
        private const val serialVersionUID = -6739792630402320651L
    }
}
