/*
 * Holds one parameter entry that Gson reads from JSON: a title, icon and query, plus a map
 * position given as lat, lon and zoom. Because it is Serializable, a whole instance can be passed
 * in an Intent or Bundle.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.info

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ParameterEntity(
        @Expose
        @SerializedName("title")
        val title: String,
        @Expose
        @SerializedName("icon")
        val icon: String,
        @Expose
        @SerializedName("query")
        val query: String,
        @Expose
        @SerializedName("lat")
        val lat: Double,
        @Expose
        @SerializedName("lon")
        val lon: Double,
        @Expose
        @SerializedName("zoom")
        val zoom: Int
): Serializable
