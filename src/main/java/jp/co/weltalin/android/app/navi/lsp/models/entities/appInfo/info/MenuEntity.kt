/*
 * Maps the menu JSON object: open and close stay raw strings with no parsing here, and available
 * may be true, false or null.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.info

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MenuEntity(
    @SerializedName("open")
    @Expose
    val open: String? = null,
    @SerializedName("close")
    @Expose
    val close: String? = null,
    @SerializedName("available")
    @Expose
    val available: Boolean? = null
) : Serializable
