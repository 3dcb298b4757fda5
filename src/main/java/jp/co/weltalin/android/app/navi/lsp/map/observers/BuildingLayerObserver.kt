/*
 * Gathers the style's non-symbol layers whose IDs contain "building" and switches them between a
 * 3D extruded view and their flat counterparts. The flag showBuildings comes from the camera pitch
 * and whether the floor selector is visible. It is re-evaluated on camera changes and on ViewModel
 * updates. updateLayerVisibility shows the fill-extrusion layers and hides the rest when the flag
 * is true, and does the reverse when it is false. In NAVIGATION or BICYCLE mode, extrusion height
 * is scaled by 0.2. Listeners are registered only when a building layer is found, and all of them
 * are released when the style is removed.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.extension.observable.eventdata.CameraChangedEventData
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.generated.FillExtrusionLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.plugin.delegates.listeners.OnCameraChangeListener
import app.map.floor.FloorSelectorViewModel
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ToggleViewModel
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.observers.MapStyleObserver

/**
 * MapboxMapで設定される建屋データの表示def.
 * Navigation中は縦横1:5の三次元表示となる.
 *
 * @see MapUiViewModel Navigation中かどうかの判定.
 */
class BuildingLayerObserver(loader: MapLoader) : MapStyleObserver(loader), OnCameraChangeListener {

    private val indoorInfoViewModel = lazy {
        ViewModelProviders.of(loader.activity).get(FloorSelectorViewModel::class.java)
    }

    private val buildingViewModel = lazy {
        ViewModelProviders.of(loader.activity).get(ToggleViewModel::class.java)
    }

    private val mapUiViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(MapUiViewModel::class.java)
    }

    private val indoorInfo
        get() = indoorInfoViewModel.value

    private val building
        get() = buildingViewModel.value

    /**
     * Rebuilt on each style application and cleared on removal, because these layer objects belong
     * to that one style.
     */
    private val buildingLayers = mutableListOf<Layer>()

    /**
     * Starts true and holds the last computed state, so refreshBuildingVisibility can skip updates
     * that would change nothing.
     */
    private var showBuildings = true

    /**
     * The argument is ignored, and the selector state is read again from the ViewModel.
     */
    private fun onIndoorVisibleChanged(visible: Boolean?) {
        refreshBuildingVisibility(true)
    }

    private fun onMapUiTypeChanged(type: MapUiType) {
        updateLayerVisibility()
    }

    /**
     * Runs on every camera change, but the change check in refreshBuildingVisibility limits layer
     * updates to real changes of the computed state.
     */
    override fun onCameraChanged(eventData: CameraChangedEventData) {
        refreshBuildingVisibility(true)
    }

    /**
     * A false or null value forces the flat view right away, whatever the pitch, while true
     * recomputes the state from the camera and the selector.
     */
    private fun onBuildingEnabledChanged(enabled: Boolean?) {
        if (enabled == true) {
            refreshBuildingVisibility(true)
        } else {
            showBuildings = false
            updateLayerVisibility()
        }
    }

    private fun refreshBuildingVisibility(updateVisibility: Boolean) {
        // Only an explicit false stops here, and a null value goes on. While the toggle is off,
        // this keeps the flat state set by onBuildingEnabledChanged.
        if (building.visible.value == false) {
            return
        }

        val info: Boolean = indoorInfo.selectorVisible.value ?: false
        val tilt = loader.mapboxMap.cameraState.pitch

        // Example: with a pitch of 45 and the selector hidden, show is true and the view is 3D,
        // while a pitch of 0 or a visible selector gives false.
        val show = !info && tilt != 0.0
        if (showBuildings == show) {
            return // 変更されていない場合は何もしない
        }
        showBuildings = show
        // onStyleApplied passes false and applies the state itself, because when the state is
        // unchanged the early return above would otherwise skip that first application.
        if (updateVisibility) {
            updateLayerVisibility()
        }
    }

    /**
     * 建屋データの表示を更新する.
     *
     * FLOOR情報表示中かNavigation中かの状態に応じて設定.
     */
    private fun updateLayerVisibility() {
        val show = showBuildings
        val visible = if (show) Visibility.VISIBLE else Visibility.NONE
        val hidden = if (show) Visibility.NONE else Visibility.VISIBLE
        // Example: in NAVIGATION mode a building with height 50 is extruded to 10, and in other
        // modes it stays at 50.
        val navigation = (mapUiViewModel.getUiType().value == MapUiType.NAVIGATION || mapUiViewModel.getUiType().value == MapUiType.BICYCLE)
        val factor = if (navigation) 0.2 else 1.0
        // Evaluated per feature, so each building keeps its own height, scaled by the same factor.
        val expr = Expression.product(Expression.literal(factor), Expression.get("height"))

        buildingLayers.forEach {
            when (it) {
                is FillExtrusionLayer -> {
                    it.visibility(visible)
                    it.fillExtrusionHeight(expr)
                }
                else -> {
                    // 3Dオブジェクト以外のLayerは show==true の状態なら表示不要
                    it.visibility(hidden)
                }
            }
        }
    }

    override fun onStyleRemoved(map: MapboxMap, style: Style) {
        buildingLayers.clear()

        // These removals run even when onStyleApplied returned early and registered nothing.
        map.removeOnCameraChangeListener(this)

        indoorInfo.selectorVisible.removeObservers(this)
        building.visible.removeObservers(this)
        mapUiViewModel.getUiType().removeObservers(this)
    }

    override fun onStyleApplied(map: MapboxMap, style: Style) {
        style.getStyleLayers().forEach {
            // getLayer can return null, and such layers are skipped below.
            val layer = style.getLayer(it.id)
            if (layer is SymbolLayer) {
                // 文字関連のレイヤは無視する
                return@forEach
            }
            // The substring match is case-sensitive, so only IDs containing lowercase "building"
            // are collected.
            if (!it.id.contains("building")) {
                return@forEach
            }

            layer?.let { layer ->
                buildingLayers.add(layer)
            }
        }

        // With no building layers found, no listener or observer is registered for this style.
        if (buildingLayers.isEmpty()) {
            return
        }

        // Computes the state without applying it, then applies it once below whether or not it
        // changed.
        refreshBuildingVisibility(false)
        updateLayerVisibility()

        map.addOnCameraChangeListener(this)

        // LiveData delivers its current value to an active observer, so these callbacks can fire
        // right away, and the change check keeps that from reapplying an unchanged state.
        indoorInfo.selectorVisible.observe(this, Observer(::onIndoorVisibleChanged))
        building.visible.observe(this, Observer(::onBuildingEnabledChanged))
        mapUiViewModel.getUiType().observe(this, Observer(::onMapUiTypeChanged))
    }
}
