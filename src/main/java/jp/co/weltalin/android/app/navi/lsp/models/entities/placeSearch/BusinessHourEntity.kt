/*
 * Describes a place's business hours: a list of time entries read from the JSON key "time", plus
 * three flags.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The three flags are non-null Booleans with no defaults, so Kotlin callers must pass each one.
 */
data class BusinessHourEntity(

        @Expose
        @SerializedName("time")
        val timeList: List<TimeEntity>?,

        @Expose
        @SerializedName("businessHoliday")
        val businessHoliday: Boolean,

        @Expose
        @SerializedName("openTwentyFourHours")
        val openTwentyFourHours: Boolean,

        @Expose
        @SerializedName("publicHoliday")
        val publicHoliday: Boolean) : Serializable
