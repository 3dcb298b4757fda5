/*
 * Holds the open and close strings. Either JSON key may be absent, in which case its property
 * stays null.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.info

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ScheduleEntity(
        @Expose
        @SerializedName("open")
        val open: String? = null,
        @Expose
        @SerializedName("close")
        val close: String? = null
): Serializable
