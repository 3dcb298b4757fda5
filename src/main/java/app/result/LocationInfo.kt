/*
 * Pairs a Location with changed and navigation flags as one value.
 */
package app.result

import android.location.Location

data class LocationInfo(val location: Location, val changed: Boolean, val navigation: Boolean)
