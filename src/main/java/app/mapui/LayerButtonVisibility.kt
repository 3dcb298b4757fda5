/*
 * Pairs whether the layer button is shown with whether the change is animated.
 */
package app.mapui

data class LayerButtonVisibility(
    val show: Boolean,
    val animation: Boolean
)
