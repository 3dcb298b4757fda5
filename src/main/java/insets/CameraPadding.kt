package insets

import androidx.annotation.Px

/**
 * Pixel margins around the map content, given left, top, right, bottom.
 */
data class CameraPadding(
    @Px val left: Int = 0,
    @Px val top: Int = 0,
    @Px val right: Int = 0,
    @Px val bottom: Int = 0
)
