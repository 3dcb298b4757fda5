/*
 * One element of AddressApiEntity.feature, pairing the "Name" key with a nested PropertyEntity
 * read from "Property"; both default to null.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.address

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FeatureEntity(
    @Expose @SerializedName("Name") val name: String? = null,
    @Expose @SerializedName("Property") val property: PropertyEntity? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = -606447289857121579L
    }
}
