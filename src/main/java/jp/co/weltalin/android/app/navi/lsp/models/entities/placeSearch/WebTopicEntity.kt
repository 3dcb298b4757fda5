/*
 * Holds an optional label, score and buzz, each read from JSON as a string.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WebTopicEntity(
    @SerializedName("label") val label: String? = null,
    @SerializedName("score") val score: String? = null,
    @SerializedName("buzz") val buzz: String? = null
) : Serializable
