/*
 * Gson-mapped holiday entry; date stays null when the JSON omits it.
 */
package com.mapbox.promoted.model.mbp

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class MBPPublicHoliday(
    @SerializedName("date") val date: String?
)
