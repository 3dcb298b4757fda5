/*
 * Maps the RESULT object of an NLU response, whose JSON keys are upper case.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.nlu

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The first six fields are declared non-null, while the PARAM_* values are optional and default to
 * null, so code that reads them must handle their absence.
 */
data class ResultEntity(
        @SerializedName("INTEXT")
        val intext: String,
        @SerializedName("METHOD")
        val method: String,
        @SerializedName("STATUS")
        val status: String,
        @SerializedName("VAR_INTEXT_TIMESTAMP")
        val varIntextTimestamp: String,
        @SerializedName("WEB_API_MODE")
        val webApiMode: String,
        @SerializedName("UID")
        val uid: String,
        @SerializedName("PARAM_METHOD_SUBCAT")
        val paramMethodSubCategory: String? = null,
        @SerializedName("PARAM_FROM")
        val paramFrom: String? = null,
        @SerializedName("PARAM_TO")
        val paramTo: String? = null,
        @SerializedName("PARAM_PLACE")
        val paramPlace: String? = null,
        @SerializedName("PARAM_QUERY")
        val paramQuery: String? = null,
        @SerializedName("PARAM_TRAVEL_BY")
        val paramTravelBy: String? = null
) : Serializable
