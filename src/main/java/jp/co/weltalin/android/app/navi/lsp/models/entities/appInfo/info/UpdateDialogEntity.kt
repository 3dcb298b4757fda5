/*
 * Describes an update dialog read from JSON: an id, title, text, area and custom URL, plus the
 * nested maxAppVersion object, which lands in the differently named maxAppVersionEntity property.
 * Every field defaults to null, so any key may be missing.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.info

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UpdateDialogEntity(
        @Expose
        @SerializedName("id")
        val id: String? = null,
        @Expose
        @SerializedName("maxAppVersion")
        val maxAppVersionEntity: AppVersionEntity? = null,
        @Expose
        @SerializedName("title")
        val title: String? = null,
        @Expose
        @SerializedName("text")
        val text: String? = null,
        @Expose
        @SerializedName("area")
        val area: String? = null,
        @Expose
        @SerializedName("customUrl")
        val customUrl: String? = null
): Serializable
