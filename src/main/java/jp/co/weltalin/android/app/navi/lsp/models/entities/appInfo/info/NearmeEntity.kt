/*
 * Maps the nearme JSON object to a schedule list, a flag and three strings, all private to the
 * class.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.info

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NearmeEntity(
    @SerializedName("schedule")
    @Expose
    private val scheduleEntity: List<ScheduleEntity>? = null,
    @SerializedName("available")
    @Expose
    private val available: Boolean = false,
    @SerializedName("image")
    @Expose
    private val image: String? = null,
    @SerializedName("text")
    @Expose
    private val text: String? = null,
    @SerializedName("url")
    @Expose
    private val url: String? = null
) : Serializable
