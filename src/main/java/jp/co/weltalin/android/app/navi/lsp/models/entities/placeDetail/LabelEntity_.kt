/*
 * Holds one optional label text, which Gson reads from the JSON key "text" and Java serialization
 * can store.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class LabelEntity_(
    @Expose
    @SerializedName("text")
    var text: String?
) : Serializable
