/*
 * One directory entry with label, area code, name, kana, aza code and an optional nested
 * GeometryEntity, each filled from the matching capitalized JSON key.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.address

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The non-null Boolean isNext falls back to false when "Next" is absent, while every String and
 * the geometry fall back to null instead.
 */
data class AddressDirectoryEntity(
    @Expose @SerializedName("Label") val label: String? = null,
    @Expose @SerializedName("AreaCode") val areaCode: String? = null,
    @Expose @SerializedName("Name") val name: String? = null,
    @Expose @SerializedName("Kana") val kana: String? = null,
    @Expose @SerializedName("Geometry") val geometry: GeometryEntity? = null,
    @Expose @SerializedName("AzaCode") val azaCode: String? = null,
    @Expose @SerializedName("Next") val isNext: Boolean = false
) : Serializable {
    companion object {
        private const val serialVersionUID = -9107182333190871498L
    }
}
