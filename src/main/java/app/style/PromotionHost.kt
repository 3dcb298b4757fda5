/*
 * Describes a map surface that hosts promotions: its view, map layer, style manager, camera
 * location and zoom, and callback-based feature and promotion queries. isReady, bounds and context
 * are all derived from view, so a host without a view reports not ready, empty bounds and a null
 * context.
 */
package app.style

import android.content.Context
import android.graphics.RectF
import android.view.View
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.promoted.model.MapboxPromotion
import welmenex.PmeTracker

/**
 * Map surface that shows promotions: its view, map layer, style access and feature queries.
 */
public interface PromotionHost {

    public val listener: PmeTracker?

    public val view: View?
    public val mapLayer: Any?

    public val styleManager: StyleManager
    /**
     * Both view and mapLayer must be non-null; either one missing gives false.
     */
    public val isReady: Boolean
        get() = view != null && mapLayer != null
    public val bounds: RectF
        get() = view?.let {
            // Uses the view's left, top, right and bottom, which are relative to its parent; e.g.
            // a view at left 10, top 20, 100 wide and 50 high gives RectF(10, 20, 110, 70).
            RectF(it.left.toFloat(), it.top.toFloat(), it.right.toFloat(), it.bottom.toFloat())
        } ?: RectF()
    public val context: Context?
        get() = view?.context
    public val location: Point
    public val zoom: Double

    public fun setListener(listener: PmeTracker?)
    public fun queryFeatures(bounds: RectF, layerIds: List<String>, callback: ((List<Feature>) -> Unit)?)
    public fun queryPromotion(point: Point, key: List<String>, callback: ((MapboxPromotion?) -> Unit)?): Boolean
    public fun release()
}
