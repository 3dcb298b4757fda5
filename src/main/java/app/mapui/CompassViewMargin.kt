/*
 * Holds the compass view's top and right margins in pixels, both defaulting to zero.
 */
package app.mapui

import androidx.annotation.Px

data class CompassViewMargin(
    @Px val top: Int = 0,
    @Px val right: Int = 0
)
