/*
 * Wraps one station label, which Gson reads from the JSON key "label" and maps to LabelEntity_.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class StationEntity____(
    @Expose
    @SerializedName("label")
    var label: LabelEntity_
) : Serializable
