/*
 * Applies a map alpha value to the map UI stub and the indoor floor layout, enabling them only
 * when alpha is exactly 1.0f, so 0.99 leaves them visible but disabled.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import android.view.View
import android.view.ViewStub

import androidx.lifecycle.Observer

import jp.co.weltalin.android.app.navi.lsp.R
import jp.co.weltalin.android.app.navi.lsp.views.maplayout.MapViewLayout

class MapViewAlphaObserver(mapUiLayout: MapViewLayout) : Observer<Float?> {
    private val views = arrayOf(
            mapUiLayout.findViewById<ViewStub>(R.id.map_ui_stub),
            mapUiLayout.findViewById<View>(R.id.indoor_floor_layout)
    )

    override fun onChanged(alpha: Float?) {
        alpha ?: return
        views.forEach {
            it.alpha = alpha
            it.isEnabled = alpha == 1.0f
        }
    }
}
