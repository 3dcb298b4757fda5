/*
 * Describes a title label by image, text and type strings. Gson maps each one from a JSON key of
 * the same name, and each defaults to null.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TitleLabel(
    @Expose
    @SerializedName("labelImage")
    val labelImage: String? = null,
    @Expose
    @SerializedName("text")
    val text: String? = null,
    @Expose
    @SerializedName("labelType")
    val labelType: String? = null
) : Serializable
