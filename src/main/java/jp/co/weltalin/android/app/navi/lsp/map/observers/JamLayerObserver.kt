/*
 * Drives the congestion tile layer on the map from a URL setting, a fetched congestion JSON and a
 * selected time step. Each URL setting releases the current layer and builds a new tile layer and
 * JSON loader. The loader's refresh reports back through onSuccess or onFailure. onSuccess hands
 * the JSON to the layer on the main thread, picks a valid time step, starts following the step
 * count view model and publishes the JSON to the shared state view model. Index changes from the
 * map UI view model only trigger a new fetch, and onDestroyed releases everything.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.viewmodel.MapUiViewModel2
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.jamlayer.JamCountViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.jamlayer.JamStateViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.jamlayer.UrlsSettingViewModel
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.observers.MapStyleObserver
import settings.UrlsSetting
import weather.Observation
import weather.ObservationLoader
import weather.ObservationLoader.ObservationListener
import weather.WeatherLayerManager

class JamLayerObserver(loader: MapLoader) : MapStyleObserver(loader), ObservationListener {

    private var jamInfoFetcher: ObservationLoader? = null
    private var layer: WeatherLayerManager? = null

    /**
     * Time step last applied to the layer. It is reset to 0 when a new JSON no longer covers it.
     */
    private var timeIndex: Int = 0
    private val layerId: String = "on-building"

    private val timeIndexViewModel: JamCountViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(JamCountViewModel::class.java)
    }
    private val jamInfoViewModel: JamStateViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(JamStateViewModel::class.java)
    }
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     *  交通情報レイヤーを新規作成します
     */
    private fun setupLayer(urls: UrlsSetting) {
        // The map and its style must already exist at this point. The layer is made visible
        // afterwards regardless of the style-loaded flag passed in.
        val view: MapView = loader.mapView
        val map = loader.mapboxMap!!
        val style = loader.mapboxMap?.style!!
        val visible = loader.isStyleLoaded()
        val urlFormat = urls.tileUrlTemplate

        val layer = WeatherLayerManager(view, map, style, visible, urlFormat, layerId)
        layer.isVisible = true
        this.layer = layer

        // 渋滞レベルJSON Fetcher作成
        val jamInfoFetcher = ObservationLoader(urls.baseUrl)
        // Registering before the first refresh means its result has a listener to reach.
        jamInfoFetcher.addListener(this)
        jamInfoFetcher.refresh()
        this.jamInfoFetcher = jamInfoFetcher
    }

    /**
     * The index value itself is not used. Any non-null value just refetches the JSON through the
     * current fetcher, if there is one.
     */
    private fun reloadJamInfo(index: Int?) {
        if (index == null) return
        jamInfoFetcher?.refresh()
    }

    /**
     *  交通情報レイヤーを解放します
     */
    private fun releaseLayer() {
        val layer = layer ?: return
        jamInfoFetcher?.removeListener(this)
        layer.clear()
        this.layer = null
        jamInfoFetcher = null
        // After this, setTimeIndex stays idle until the next onSuccess observes the step count
        // again.
        timeIndexViewModel.count.removeObservers(this)
    }

    private fun setTimeIndex(index: Int?) {
        if (index == null) return
        // Repeated values are ignored, so the layer is only told about real step changes.
        if (index == timeIndex) return
        timeIndex = index
        layer?.onTimeChanged(index)
    }

    override fun onSuccess(jamInfo: Observation) {
        // Posting moves the layer update and the LiveData setValue call onto the main thread,
        // whatever thread the loader calls back on.
        mainHandler.post(Runnable {
            // 混雑状況JSON取得が完了したのでレイヤーを更新
            layer?.also { layer ->
                layer.updateData(jamInfo)
                // Example: with limits 0..3, a stored step of 5 falls back to 0, while 2 is kept.
                if (timeIndex < jamInfo.minIndexLimit || timeIndex > jamInfo.maxIndexLimit) {
                    timeIndex = 0
                }
                layer.selectTime(timeIndex)
                // Every successful fetch registers again, so removing first keeps a single step
                // observer.
                timeIndexViewModel.count.removeObservers(this@JamLayerObserver)
                timeIndexViewModel.count.observe(this@JamLayerObserver, Observer { index ->
                    setTimeIndex(index)
                })
                // JamMarkerLayerObserver reads this value for its index limit and tile time.
                jamInfoViewModel.state.value = jamInfo
            }
        })
    }

    override fun onFailure(t: Throwable) {
        AppLogger2.logThrowable(t)
    }

    private fun restartLayer(urls: UrlsSetting?) {
        if (urls == null) return
        releaseLayer()
        setupLayer(urls)
    }

    override fun onStarted() {
        super.onStarted()
        ViewModelProviders.of(loader.activity).get(MapUiViewModel2::class.java).index.observe(this) { index ->
            reloadJamInfo(index)
        }
        // Every new URL setting fully rebuilds the layer and fetcher. A null setting is ignored.
        ViewModelProviders.of(loader.activity).get(UrlsSettingViewModel::class.java).data.observe(this) { data ->
            restartLayer(data)
        }
    }

    override fun onDestroyed() {
        super.onDestroyed()
        releaseLayer()
    }

    override fun onStyleRemoved(map: MapboxMap, style: Style) {}
    override fun onStyleApplied(map: MapboxMap, style: Style) {}
}
