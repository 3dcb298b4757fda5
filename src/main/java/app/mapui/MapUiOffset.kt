/*
 * Groups pixel offsets for map UI elements, all zero by default, with a flag to ignore the map
 * margin that defaults to false.
 */
package app.mapui

import androidx.annotation.Px

data class MapUiOffset(
    @Px val top: Int = 0,
    @Px val bottom: Int = 0,
    @Px val sBtnRight: Int = 0,
    @Px val tBtnTop: Int = 0,
    @Px val sBtnBottom: Int = 0,
    @Px val dButtonTop: Int = 0,
    @Px val dButtonSize: Int = 0,
    val ignoreMapMargin: Boolean = false
)
