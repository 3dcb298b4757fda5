/*
 * Country code and name read from "Code" and "Name"; either stays null when its key is absent from
 * the JSON.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.address

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CountryEntity(
    @Expose @SerializedName("Code") val code: String? = null,
    @Expose @SerializedName("Name") val name: String? = null
) : Serializable {
    companion object {
        /**
         * Explicit ID keeps Java serialization compatible across builds as long as it is left
         * unchanged.
         */
        private const val serialVersionUID = -1845696726222466396L
    }
}
