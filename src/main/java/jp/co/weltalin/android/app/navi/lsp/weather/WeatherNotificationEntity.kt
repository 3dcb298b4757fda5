/*
 * Immutable value holding a Location together with an optional area name and an optional map
 * Bitmap.
 */
package jp.co.weltalin.android.app.navi.lsp.weather

import android.graphics.Bitmap
import android.location.Location

data class WeatherNotificationEntity(
    val location: Location,
    val areaName: String?,
    val staticMap: Bitmap?
)
