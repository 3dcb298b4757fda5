/*
 * Holds a start and an end integer, read by Gson from the JSON keys "start" and "end".
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TimeEntity(
    @Expose @SerializedName("start") val start: Int,
    @Expose @SerializedName("end") val end: Int
) : Serializable
