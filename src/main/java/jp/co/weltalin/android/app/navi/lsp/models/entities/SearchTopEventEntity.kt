/*
 * Gson maps the JSON keys title, query and image onto these fields, and @Expose marks each one for
 * inclusion when the Gson instance only handles exposed fields.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SearchTopEventEntity(
    @Expose @SerializedName("title")
    val title: String?,
    @Expose @SerializedName("query")
    val query: String?,
    @Expose @SerializedName("image")
    val image: String?
) : Serializable
