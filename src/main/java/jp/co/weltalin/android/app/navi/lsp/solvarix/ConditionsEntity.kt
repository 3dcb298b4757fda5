/*
 * Groups the date, hour and min timings that together form a push entry's fire date.
 */
package jp.co.weltalin.android.app.navi.lsp.solvarix

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Because every parameter has a default, Kotlin adds a no-argument constructor, so JSON keys that
 * are absent keep empty timings.
 */
data class ConditionsEntity(
    @SerializedName("date")
    @Expose
    var date: PushTimingEntity = PushTimingEntity(),
    @SerializedName("hour")
    @Expose
    var hour: PushTimingEntity = PushTimingEntity(),
    @SerializedName("min")
    @Expose
    var min: PushTimingEntity = PushTimingEntity()
) : Serializable
