/*
 * Places gate-name labels on the map as view annotations inflated from walk_gate_label, and
 * records each added view so clearAnnotations can remove them all. The annotation manager is taken
 * lazily from mapLoader's map view on first use.
 */
package jp.co.weltalin.android.app.navi.lsp.map.route

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.mapbox.geojson.Point
import com.mapbox.maps.viewannotation.viewAnnotationOptions
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.maps.mapcore.MapLoader

/**
 * MapboxのViewAnnotationManagerを介して、地図上にゲート名のラベルを表示する
 */
internal class WalkAnnotationLayer(val mapLoader: MapLoader) {
    private val viewAnnotationManager by lazy { mapLoader.mapView.viewAnnotationManager }

    private val views = mutableListOf<View>()

    /**
     * アノテーションの追加
     */
    fun addAnnotation(name: String?, point: Coordinates?) {
        // TextUtils.isEmpty is true for both null and "", so an unnamed gate or a missing point
        // adds nothing.
        if (TextUtils.isEmpty(name) || point == null) {
            return
        }

        try {
            val view = viewAnnotationManager.addViewAnnotation(
                resId = R.layout.walk_gate_label,
                options = viewAnnotationOptions {
                    // Coordinates are passed longitude first, as Point.fromLngLat expects;
                    // allowOverlap(false) lets Mapbox hide labels that collide.
                    geometry(Point.fromLngLat(point.longitude, point.latitude))
                    allowOverlap(false)
                }
            )

            view.findViewById<TextView>(R.id.gate_name).apply {
                text = name
            }

            // Only views that were added successfully are recorded; any exception skips the label
            // without tracking it.
            this.views.add(view)
        } catch (e: Exception) {
            // 表示できない場合は無視する
            return
        }

    }

    /**
     * アノテーションの破棄
     */
    fun clearAnnotations() {
        for (view in views) {
            viewAnnotationManager.removeViewAnnotation(view)
        }
        // Emptying the list keeps a later clear from removing the same views again.
        views.clear()
    }
}
