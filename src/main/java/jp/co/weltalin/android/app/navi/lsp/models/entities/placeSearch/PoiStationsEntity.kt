/*
 * Describes one station near a POI: its id, name, railway, exit, distance and time, each read by
 * Gson from the JSON key of the same name.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * distance stays a String but time is parsed as an Int, so a non-numeric time value makes Gson
 * fail.
 */
data class PoiStationsEntity(
        @Expose
        @SerializedName("id")
        val id: String,

        @Expose
        @SerializedName("name")
        val name: String,

        @Expose
        @SerializedName("railway")
        val railway: String,

        @Expose
        @SerializedName("exit")
        val exit: String,

        @Expose
        @SerializedName("distance")
        val distance: String,

        @Expose
        @SerializedName("time")
        val time: Int

) : Serializable
