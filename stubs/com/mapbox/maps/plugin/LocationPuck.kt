// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the images of a flat location puck and where its bearing
// comes from (kept only).
package com.mapbox.maps.plugin

import android.graphics.drawable.Drawable

class LocationPuck2D(
    var topImage: Drawable? = null,
    var bearingImage: Drawable? = null,
    var shadowImage: Drawable? = null,
)

/** The puck's bearing follows the device heading or the direction of travel. */
enum class PuckBearingSource { HEADING, COURSE }
