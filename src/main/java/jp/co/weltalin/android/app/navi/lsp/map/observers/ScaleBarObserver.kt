/*
 * Keeps the Mapbox scale bar shown, placed and coloured in step with the map UI view model.
 * onStarted subscribes to the UI offset. onStyleApplied records the style URI and subscribes to
 * the scale and visibility values, which switch the plugin on or off. onStyleRemoved drops those
 * two subscriptions and hides the bar. Each non-null offset recomputes the top margin, reapplies
 * the fixed bar settings and then sets the text colour for the current style.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.plugin.scalebar.ScaleBarPlugin
import com.mapbox.maps.plugin.scalebar.generated.ScaleBarSettings
import com.mapbox.maps.plugin.scalebar.scalebar
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.observers.MapStyleObserver
import app.mapui.MapUiOffset

class ScaleBarObserver(loader: MapLoader) : MapStyleObserver(loader) {

    /**
     * Starts as light mode until a style is applied; only the offset handler reads it, to choose
     * the text colour.
     */
    private var styleUri = MapStyles.LIGHT_MODE.url

    /**
     * Full vertical extent of the bar, so that subtracting it from the view height puts the bar's
     * bottom edge at the offset.
     */
    private val scaleBarHeight by lazy {
        val resources = loader.activity.resources
        resources.getDimension(R.dimen.scalebar_text_size) +
            resources.getDimension(R.dimen.scalebar_text_bar_margin) +
            resources.getDimension(R.dimen.scalebar_height) +
            resources.getDimension(R.dimen.scalebar_border_width) +
            resources.getDimension(R.dimen.scalebar_bottom_relative_margin)
    }

    private val mapUiViewModel: MapUiViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(MapUiViewModel::class.java)
    }

    private val scaleBarPlugin: ScaleBarPlugin by lazy {
        loader.mapView.scalebar
    }

    private val floatObserver: Observer<Float> = Observer {
        // Only a scale of exactly 1f shows the bar; any other value hides it.
        scaleBarPlugin.enabled = it == 1f
    }

    /**
     * This and the scale observer both write enabled, so whichever value arrives last decides
     * visibility.
     */
    private val booleanObserver: Observer<Boolean> = Observer {
        scaleBarPlugin.enabled = it
    }

    private fun onChangeMapUiOffset(uiOffset: MapUiOffset?) {
        if (uiOffset == null) return

        val height = loader.mapView.height
        val bottomBorder = if (mapUiViewModel.getUiType().value == MapUiType.ROUTE_DETAIL) {
            loader.activity.resources.getDimension(R.dimen.scalebar_border_width)
        } else {
            0f
        }
        // Keep the scale bar just above the bottom UI offset
        scaleBarPlugin.updateSettings {
            // For example, a 1000 px view, 60 px bar, 200 px bottom offset and no border gives
            // marginTop 740.
            marginTop = height - scaleBarHeight - uiOffset.bottom - bottomBorder
        }

        val fontColor = if (styleUri == MapStyles.PHOTO_OVERLAY.url) {
            R.color.common_surface
        } else {
            R.color.common_primary_text
        }
        // This resets textColor to primary text, so the style colour must be set after it.
        scaleBarPlugin.updateSettings { applyScaleBarSettings(this) }
        scaleBarPlugin.updateSettings {
            textColor = ContextCompat.getColor(loader.activity, fontColor)
        }
    }

    private fun applyScaleBarSettings(settings: ScaleBarSettings) {
        val res = loader.activity.resources
        settings.apply {
            textColor = ContextCompat.getColor(loader.activity, R.color.common_primary_text)
            textSize = res.getDimension(R.dimen.scalebar_text_size)
            textBarMargin = res.getDimension(R.dimen.scalebar_text_bar_margin)
            height = res.getDimension(R.dimen.scalebar_height)
            borderWidth = res.getDimension(R.dimen.scalebar_border_width)
            isMetricUnits = true
            refreshInterval = 15
            marginLeft = res.getDimension(R.dimen.scalebar_left_margin)
            showTextBorder = false
        }
    }

    override fun onStarted() {
        super.onStarted()
        mapUiViewModel.offset.observe(this, Observer { onChangeMapUiOffset(it) })
    }

    override fun onStyleRemoved(map: MapboxMap, style: Style) {
        // Stops further updates from re-enabling the bar while no style is loaded.
        mapUiViewModel.scale.removeObserver(floatObserver)
        mapUiViewModel.visible.removeObserver(booleanObserver)
        scaleBarPlugin.enabled = false
    }

    override fun onStyleApplied(map: MapboxMap, style: Style) {
        // The new URI affects text colour only on the next offset change.
        styleUri = style.styleURI
        mapUiViewModel.scale.observe(this, floatObserver)
        mapUiViewModel.visible.observe(this, booleanObserver)
    }
}
