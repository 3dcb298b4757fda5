/*
 * Contract for a map overlay that can be shown, hidden, enabled, and sent map clicks.
 */
package app.style

import com.mapbox.geojson.Point

public interface MapInteraction {
    public val isShowing: Boolean
    public fun show()
    public fun hide()
    public fun setEnabled(enabled: Boolean)
    public fun onMapClick(point: Point): Boolean
}
