// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the images of a flat location puck (kept only).
package com.mapbox.maps.plugin

import android.graphics.drawable.Drawable

class LocationPuck2D(
    var topImage: Drawable? = null,
    var bearingImage: Drawable? = null,
    var shadowImage: Drawable? = null,
)
