/*
 * Holds an Android View visibility constant for each map UI control. By default only iButton and
 * indoorFloorSelector are VISIBLE and all the others are GONE.
 */
package app.mapui

import android.view.View

data class MapUiVisibility(
    val layerButton: Int = View.GONE,
    val reloadButton: Int = View.GONE,
    val naviWHoleRouteButton: Int = View.GONE,
    val iButton: Int = View.VISIBLE,
    val searchBar: Int = View.GONE,
    val sightButton: Int = View.GONE,
    val zoomView: Int = View.GONE,
    val indoorFloorSelector: Int = View.VISIBLE,
    val notificationButton: Int = View.GONE,
    val jamTimeText: Int = View.GONE
)
