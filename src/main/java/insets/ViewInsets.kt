package insets

/**
 * The map margins that the current screen asks for: [start] holds the content padding of the UI
 * type (null for none), [naviTop] the share of the map height, in percent, that the navigation
 * card covers at the top, and [end] is kept as the screen hands it over.
 */
data class ViewInsets(
    val start: CameraPadding? = null,
    val naviTop: Int = 0,
    val end: Boolean = false
)
