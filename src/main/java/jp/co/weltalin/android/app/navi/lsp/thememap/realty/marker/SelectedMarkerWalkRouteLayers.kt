/*
 * Defines three layers over the walk-route GeoJSON source: a dashed line for the route, a text
 * label that combines a walk time with a smaller notice, and an icon for the station exit. The
 * text reads "time" and "time_notice" and the icon reads "exit". SelectedMarkerWalkRouteSource
 * sets these properties on its midpoint and start-point features. All colours depend on a
 * THEME_PHOTO_MANSION check made once at construction. addToStyle and removeFromStyle handle the
 * three layers together.
 */
package jp.co.weltalin.android.app.navi.lsp.thememap.realty.marker

import android.content.Context
import androidx.core.content.ContextCompat
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.dsl.generated.get
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.expressions.types.FormatSection
import com.mapbox.maps.extension.style.layers.addLayerBelow
import com.mapbox.maps.extension.style.layers.generated.lineLayer
import com.mapbox.maps.extension.style.layers.generated.symbolLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles
import jp.co.weltalin.android.apps.map.R
import mapstyle.MapStyleViewModel

class SelectedMarkerWalkRouteLayers(
    private val context: Context,
    source: SelectedMarkerWalkRouteSource,
    private val mapStyleViewModel: MapStyleViewModel
) {

    /**
     * Fixed at construction; updateColors reuses it, so it applies again the colours for the style
     * seen when this object was built.
     */
    private val isLimitedStyle: Boolean =
        mapStyleViewModel.mapStyle.value == MapStyles.THEME_PHOTO_MANSION

    private val walkRouteLineLayer =
        lineLayer(
            layerIdForWalkRouteLine,
            sourceId = source.source.sourceId
        ) {
            lineJoin(LineJoin.ROUND)
            // Dashes of 1.2 line widths are separated by gaps of 2 widths, and the round caps give
            // each dash rounded ends.
            lineDasharray(listOf(1.2, 2.0))
            lineCap(LineCap.ROUND)
            lineColor(ContextCompat.getColor(context, if (isLimitedStyle) R.color.limited_photo_walkline else R.color.primary_blue))
            lineWidth(3.0)
        }

    private val walkRouteTimeLayer =
        symbolLayer(
            layerIdForWalkRouteTime,
            sourceId = source.source.sourceId
        ) {
            // Two formatted sections: the walk time at normal size in the route line's colour,
            // then the notice scaled by 0.66, which at text size 12 comes to about 7.9.
            textField(
                Expression.format(
                    FormatSection(
                        get("time"),
                        null,
                        null,
                        Expression.color(
                            ContextCompat.getColor(
                                context,
                                if (!this@SelectedMarkerWalkRouteLayers.isLimitedStyle) R.color.primary_blue else R.color.limited_photo_walkline
                            )
                        )
                    ),
                    FormatSection(
                        get("time_notice"),
                        Expression.literal(0.66),
                        null,
                        Expression.color(
                            ContextCompat.getColor(
                                context,
                                if (this@SelectedMarkerWalkRouteLayers.isLimitedStyle) R.color.limited_photo_supplement else R.color.common_primary_text
                            )
                        )
                    )
                )
            )
            textAllowOverlap(true)
            textSize(12.0)
            textHaloWidth(1.0)
            // Text wraps once a line is wider than 20 ems.
            textMaxWidth(20.0)
            textHaloColor(ContextCompat.getColor(context, if (isLimitedStyle) R.color.limited_photo_halo else R.color.common_surface))
            textOffset(listOf(0.0, 0.0))
        }

    private val exitLayer =
        symbolLayer(
            layerIdForExit,
            sourceId = source.source.sourceId
        ) {
            iconImage(Expression.get("exit"))
            iconAllowOverlap(true)
            // Shifts the exit icon up by one unit, since negative y points upward.
            iconOffset(listOf(0.0, -1.0))
        }

    /**
     * Each call inserts directly beneath "realestate-labels", so later layers end up above earlier
     * ones; from the bottom, the final order is route line, time label, exit icon, then the
     * labels.
     */
    fun addToStyle(style: Style) {
        style.getLayer("realestate-labels")?.let {
            style.addLayerBelow(walkRouteLineLayer, "realestate-labels")
            style.addLayerBelow(walkRouteTimeLayer, "realestate-labels")
            style.addLayerBelow(exitLayer, "realestate-labels")
        }
    }

    fun removeFromStyle(style: Style) {
        // Only the layers are removed; the "exit" image that the source added stays in the style.
        style.removeStyleLayer(walkRouteLineLayer.layerId)
        style.removeStyleLayer(walkRouteTimeLayer.layerId)
        style.removeStyleLayer(exitLayer.layerId)
    }

    fun updateColors() {
        walkRouteLineLayer.lineColor(ContextCompat.getColor(context, if (isLimitedStyle) R.color.limited_photo_walkline else R.color.primary_blue))
        // Rebuilds the same format expression as the constructor, so the two copies must be kept
        // in step when sections or colours change.
        walkRouteTimeLayer.textField(Expression.format(
            FormatSection(
                Expression.get("time"),
                null,
                null,
                Expression.color(
                    ContextCompat.getColor(
                        context,
                        if (!isLimitedStyle) R.color.primary_blue else R.color.limited_photo_walkline
                    )
                )
            ),
            FormatSection(
                Expression.get("time_notice"),
                Expression.literal(0.66),
                null,
                Expression.color(
                    ContextCompat.getColor(
                        context,
                        if (isLimitedStyle) R.color.limited_photo_supplement else R.color.common_primary_text
                    )
                )
            )
        ))
        walkRouteTimeLayer.textHaloColor(ContextCompat.getColor(context, if (isLimitedStyle) R.color.limited_photo_halo else R.color.common_surface))
    }

    companion object {
        private const val layerIdForWalkRouteLine = "app-realty-selected-marker-walk-route-layer"
        private const val layerIdForWalkRouteTime = "app-realty-selected-marker-walk-route-time"
        private const val layerIdForExit = "app-realty-selected-marker-walk-route-exit"
    }
}
