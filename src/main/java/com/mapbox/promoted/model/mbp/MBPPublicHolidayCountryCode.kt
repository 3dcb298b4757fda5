/*
 * Country codes for holiday lookups, each carrying its lowercase string value.
 */
package com.mapbox.promoted.model.mbp

internal enum class MBPPublicHolidayCountryCode(val value: String) {
    JP("jp"),
    US("us")
}
