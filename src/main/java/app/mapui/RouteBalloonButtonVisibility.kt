/*
 * Pairs shown and activated flags for the route balloon button, neither of which has a default.
 */
package app.mapui

data class RouteBalloonButtonVisibility(
    val show: Boolean,
    val activated: Boolean
)
