/*
 * Maps the customDialog JSON object to five optional strings, each null when its key is missing.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.info

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CustomDialogEntity(
    @SerializedName("area")
    @Expose
    val area: String? = null,
    @SerializedName("title")
    @Expose
    val title: String? = null,
    @SerializedName("text")
    @Expose
    val text: String? = null,
    @SerializedName("shareUrl")
    @Expose
    private val shareUrl: String? = null,
    @SerializedName("shareTitle")
    @Expose
    private val shareTitle: String? = null
) : Serializable
