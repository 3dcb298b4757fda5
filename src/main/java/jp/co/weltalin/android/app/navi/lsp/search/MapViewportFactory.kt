/*
 * Snapshots the current camera zoom and visible bounds from MapViewHolder into a MapViewport,
 * falling back to zoom 0.0 when there is no camera state.
 */
package jp.co.weltalin.android.app.navi.lsp.search

import jp.co.weltalin.android.maps.mapcore.MapViewHolder

object MapViewportFactory {

    @JvmStatic
    fun createViewport(topMargin: Int, bottomMargin: Int, margin: Int): MapViewport {
        val zoom = MapViewHolder.cameraState?.zoom ?: 0.0
        val bounds = MapViewHolder.getVisibleBounds(topMargin, bottomMargin, margin)
        return MapViewport(zoom, bounds)
    }
}
