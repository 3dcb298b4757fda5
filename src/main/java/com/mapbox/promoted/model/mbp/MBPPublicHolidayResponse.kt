/*
 * Gson-mapped holiday list from the holidays key; null when that key is absent.
 */
package com.mapbox.promoted.model.mbp

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class MBPPublicHolidayResponse(
    @SerializedName("holidays") val holidays: List<MBPPublicHoliday>?
)
