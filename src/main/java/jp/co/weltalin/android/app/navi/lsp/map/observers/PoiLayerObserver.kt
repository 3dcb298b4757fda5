/*
 * Keeps a layer of search-result POI markers on the map in step with the POI list view model, and
 * moves the camera to fit those results. When a style is applied, onStyleApplied adds the source
 * and then the layers, subscribes to the results, render and camera LiveData and to the gid
 * filter, and registers one listener for taps and long presses. onStyleRemoved undoes each step,
 * removing the layers before the source. onChanged refreshes the source on the render thread,
 * renderPois refreshes it with forceUpdate on the calling thread, and the camera animation reports
 * back through this object's animator callbacks.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import android.animation.Animator
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.poimap.PoiLayers
import app.poimap.PoiSource
import com.mapbox.geojson.Point
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.plugin.gestures.GesturesUtils
import mapposition.MapPositionViewModel
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.app.navi.lsp.map.listeners.mapclick.OnPoiLayerClickListener
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiListViewModel
import jp.co.weltalin.android.app.navi.lsp.views.poimarker.PoiMarkerTextView
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.maps.mapcore.CameraController
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.observers.MapStyleObserver
import jalronex.MarkerViewModel

/**
 * Every member is lazy, so nothing reads loader.activity while the object is being constructed;
 * each view model or view is fetched on its first use.
 */
class PoiLayerObserver(loader: MapLoader) : MapStyleObserver(loader), Observer<List<PoiResultEntity>?>, Animator.AnimatorListener {
    private val source: PoiSource by lazy {
        PoiSource()
    }
    private val layer: PoiLayers by lazy {
        PoiLayers(loader.activity, source)
    }
    /**
     * LiveData replays its latest value to each new observer, so a camera request left over from
     * earlier would otherwise move the camera as soon as it is observed.
     */
    private val viewModel: PoiListViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(PoiListViewModel::class.java).apply {
            // カメラ移動用の LiveData をクリアしておく
            cameraLiveData.value = null
        }
    }

    private val onLayerClickListener: OnPoiLayerClickListener by lazy {
        OnPoiLayerClickListener(loader.activity, layer)
    }
    private val mapMoveRequestViewModel: LocationViewModel2 by lazy {
        ViewModelProviders.of(loader.activity).get(LocationViewModel2::class.java)
    }
    private val jalroNex: MarkerViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(MarkerViewModel::class.java)
    }
    private val mapUiViewModel: MapUiViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(MapUiViewModel::class.java)
    }
    private val mapPositionViewModel: MapPositionViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(MapPositionViewModel::class.java)
    }
    private val poiMarkerTextView: PoiMarkerTextView by lazy {
        PoiMarkerTextView(loader.activity)
    }
    private val contentBottomPadding: Int by lazy {
        loader.activity.resources.getDimensionPixelSize(R.dimen.map_content_padding_bottom)
    }

    override fun onStyleApplied(map: MapboxMap, style: Style) {
        source.addSource(style)
        layer.addLayers(style)

        // This object acts as both the lifecycle owner and the observer, so results are delivered
        // only while its lifecycle allows it.
        viewModel.resultsLiveData.observe(this, this)
        viewModel.renderLiveData.observe(this, { renderPois(it) })
        // This is cleared again on every style apply because re-observing after onStyleRemoved
        // would replay the last camera request and jump back to old results.
        viewModel.cameraLiveData.value = null
        viewModel.cameraLiveData.observe(this, { moveCameraToPois(it) })
        jalroNex.data.observe(this, {
            layer.applyGidFilter(it)
        })

        // One listener handles taps through the loader's click dispatcher and long presses through
        // the gesture plugin, so both must be removed together in onStyleRemoved.
        loader.mapClickListener.addListener(onLayerClickListener)
        GesturesUtils.addOnMapLongClickListener(map, onLayerClickListener)
    }

    override fun onStyleRemoved(map: MapboxMap, style: Style) {
        layer.removeLayers(style)
        source.removeSource(style)

        viewModel.resultsLiveData.removeObserver(this)
        viewModel.renderLiveData.removeObservers(this)
        viewModel.cameraLiveData.removeObservers(this)
        jalroNex.data.removeObservers(this)

        loader.mapClickListener.removeListener(onLayerClickListener)
        GesturesUtils.removeOnMapLongClickListener(map, onLayerClickListener)
    }

    override fun onAnimationStart(animator: Animator) {

    }

    override fun onAnimationCancel(animator: Animator) {

    }

    /**
     * The zoom comes from the map position view model and is null if no position has been
     * published yet.
     */
    override fun onAnimationEnd(animator: Animator?) {
        // ズームレベルを反映する
        mapMoveRequestViewModel.getZoom().value = mapPositionViewModel.mapPosition.value?.zoom
    }

    override fun onAnimationRepeat(animator: Animator) {

    }

    override fun onChanged(results: List<PoiResultEntity>?) {
        val style = loader.mapboxMap.style
        if (style != null) {
            // Blocks the calling thread until the render thread has refreshed the source or 3
            // seconds pass, so the markers match these results when this returns unless the render
            // thread is held up. With no style loaded, the results are dropped.
            val lock = CountDownLatch(1)
            loader.mapboxMap.executeOnRenderThread {
                source.refresh(loader.activity, results, style, poiMarkerTextView)
                lock.countDown()
            }
            lock.await(3, TimeUnit.SECONDS)
        }
    }

    /**
     * An empty or null list leaves the camera untouched, and results without coordinates are left
     * out of points.
     */
    private fun moveCameraToPois(results: List<PoiResultEntity>?) {
        if (results.isNullOrEmpty()) {
            return // 検索結果なしなのでカメラを移動しない
        }
        val points: MutableList<Point> = mutableListOf()
        results.forEach { item ->
            val point = item.coordinates?.let { coordinates ->
                Point.fromLngLat(coordinates.lon.toDouble(), coordinates.lat.toDouble())
            }
            if (point != null) {
                points.add(point)
            }
        }
        mapMoveRequestViewModel.resetLocationMode()
        val scale = mapUiViewModel.scale.value

        var bottomOffset = 0
        // Any scale that is set and not 1f, for example 0.8, moves the fit downward by the content
        // padding: with a 48 px padding, bottomOffset becomes -48.
        if (scale != null && scale != 1f) {
            bottomOffset = -contentBottomPadding
        }
        // Fits all points within the current camera padding, clamps zoom to the range 3.0 to 18.0,
        // and passes this object as the animator callback so that onAnimationEnd runs when the
        // move finishes.
        CameraController.animateToPoints(
            map = loader.mapboxMap,
            insets = loader.mapboxMap.cameraState.padding,
            points = points,
            north = false,
            minZoom = 3.0,
            maxZoom = 18.0,
            paddingBottom = bottomOffset,
            callback = this
        )
    }

    /**
     * Unlike onChanged, this refreshes on the calling thread with forceUpdate set and does not
     * wait; an empty list is still passed to refresh.
     */
    private fun renderPois(results: List<PoiResultEntity>?) {
        if (results == null) {
            return // 検索結果なしなのでレンダリングしない, または検索未実行で現在のマーカを変えない
        }
        val style = loader.mapboxMap.style
        if (style != null) {
            source.refresh(loader.activity, results, style, poiMarkerTextView, forceUpdate = true)
        }
    }
}
