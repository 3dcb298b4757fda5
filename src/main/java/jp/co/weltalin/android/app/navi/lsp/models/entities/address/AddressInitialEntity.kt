/*
 * Pairs an area code and label with an "Empty" flag that defaults to false; with no explicit
 * serialVersionUID, one is computed from the class shape.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.address

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AddressInitialEntity(
    @Expose @SerializedName("AreaCode") val areaCode: String? = null,
    @Expose @SerializedName("Label") val label: String? = null,
    @Expose @SerializedName("Empty") val isEmpty: Boolean = false
) : Serializable
