/*
 * Maps a JSON object with optional Type and Url keys.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UrlEntity(
    @SerializedName("Type")
    @Expose
    val type: String? = null,
    @SerializedName("Url")
    @Expose
    val url: String? = null
) : Serializable {
    companion object {
        /**
         * A fixed ID keeps Java deserialization from rejecting older streams when the class shape
         * later changes.
         */
        private const val serialVersionUID = 5518902134756848073L
    }
}
