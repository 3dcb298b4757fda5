/*
 * Holds extra flags and a status code for a place-search result, filled by Gson from the JSON key
 * named on each field, plus two nullable fields with no JSON key.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SupplementsEntity(
    @Expose @SerializedName(value = "paypayFlag") val paypayFlag: Boolean,
    @Expose @SerializedName(value = "takeOutFlag") val takeOutFlag: Boolean,
    @Expose @SerializedName(value = "deliveryServiceFlag") val deliveryServiceFlag: Boolean,
    @Expose @SerializedName(value = "jamDataFlag") val jamDataFlag: Boolean = false,
    @Expose @SerializedName(value = "gotoCampaignType") val gotoCampaignType: String? = null,
    @Expose @SerializedName(value = "poiStatus") val poiStatus: Int,
    @Expose @SerializedName(value = "enableImagePost") val enableImagePost: Boolean,
    // Not part of the JSON payload; set after parsing
    var addressPolygonDisplayFlag: Boolean? = null,
    var tokyo2020CompetitionFlag: Boolean? = null
) : Serializable
