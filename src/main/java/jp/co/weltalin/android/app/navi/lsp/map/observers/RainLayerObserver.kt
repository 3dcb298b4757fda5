/*
 * Draws rain observation images on the map and lets the user step through their time index. When
 * the URL setting changes, the old RainLayerManager and ObservationFetcher are torn down and new
 * ones built, while a change of the map UI index only refetches. Fetch results come back through
 * FetchCallback, are moved onto the main thread, and are applied to the layer together with a
 * fresh observer on the time index count.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.radar.ObservationFetcher
import app.radar.ObservationSeries
import app.radar.RainLayerManager
import app.viewmodel.MapUiViewModel2
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.rainlayer.RainCountViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.rainlayer.RainStateViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.rainlayer.UrlsSettingViewModel
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.observers.MapStyleObserver
import rd.RainUrlSetting

class RainLayerObserver(loader: MapLoader) : MapStyleObserver(loader), ObservationFetcher.FetchCallback {
    private var rainLayer: RainLayerManager? = null
    private var rainInfoRequest: ObservationFetcher? = null
    /**
     * Selected time index, kept across fetches so a reload shows the same time if the new series
     * still covers it.
     */
    private var currentIndex = 0

    private val timeIndexViewModel: RainCountViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(RainCountViewModel::class.java)
    }
    private val rainInfoViewModel: RainStateViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(RainStateViewModel::class.java)
    }

    private val layerId = "on-building"

    private fun startRainLayer(urlSetting: RainUrlSetting) {
        // Both the map and its style must already exist; the !! operators throw otherwise.
        val map = loader.mapboxMap!!
        val view = loader.mapView
        val style = loader.mapboxMap?.style!!
        val isStyleLoaded = loader.isStyleLoaded()

        val layer = RainLayerManager(map, view, style, isStyleLoaded, layerId)
        layer.setVisible(true)
        rainLayer = layer

        val request = ObservationFetcher(urlSetting.url)
        request.addListener(this)
        request.fetch()
        rainInfoRequest = request
    }

    private fun reloadRainInfo(id: Int?) {
        if (id == null) return
        // Refetches with the current request; before any start, or after a stop, there is none and
        // nothing happens.
        rainInfoRequest?.fetch()
    }

    private fun stopRainLayer() {
        // Nothing has been started, so there is nothing to release, and a second stop does
        // nothing.
        if (rainLayer == null) {
            return
        }

        rainInfoRequest?.removeListener(this)
        rainLayer?.release()

        rainLayer = null
        rainInfoRequest = null
        timeIndexViewModel.count.removeObservers(this)
    }

    private fun applyRainInfo(rainInfo: ObservationSeries) {
        // RainLayerManagerを破棄済みの場合はnullになるので、
        // その場合はUpdateさせない
        val layer = rainLayer ?: return

        layer.setObservation(rainInfo)

        // currentIndexが範囲外だったら0に戻す。
        // そうじゃなければ以前の選択値を使う。
        if (currentIndex < rainInfo.minIndexLimit || currentIndex > rainInfo.maxIndexLimit) {
            currentIndex = 0
        }

        layer.setIndex(currentIndex)

        // Earlier observers are dropped before observing again, so each fetch leaves only one
        // count observer.
        timeIndexViewModel.count.removeObservers(this)
        timeIndexViewModel.count.observe(this, Observer { index ->
            updateTimeIndex(index)
        })
        rainInfoViewModel.state.value = rainInfo
    }

    private fun updateTimeIndex(index: Int?) {
        // Null or repeated values are ignored, so the layer is not set again to the index it
        // already shows.
        if (index == null || currentIndex == index) return
        currentIndex = index
        rainLayer?.setIndex(index)
    }

    private fun restartRainLayer(urlSetting: RainUrlSetting?) {
        if (urlSetting == null) {
            return
        }

        stopRainLayer()
        startRainLayer(urlSetting)
    }

    override fun onError(e: Throwable) {
        AppLogger2.logThrowable(e)
    }

    private val handler = Handler(Looper.getMainLooper())

    override fun onLoaded(rainInfo: ObservationSeries) {
        // The thread of this callback is not fixed here, so the result is posted to the main
        // thread, where the LiveData value may be set and the layer changed.
        handler.post { applyRainInfo(rainInfo) }
    }

    override fun onStarted() {
        super.onStarted()
        ViewModelProviders.of(loader.activity).get(MapUiViewModel2::class.java).index.observe(this, Observer { v -> reloadRainInfo(v)  })
        ViewModelProviders.of(loader.activity).get(UrlsSettingViewModel::class.java).data.observe(this, Observer { v -> restartRainLayer(v)})
    }

    override fun onDestroyed() {
        super.onDestroyed()
        stopRainLayer()
    }

    /**
     * Style changes are left alone; the rain layer is built and torn down by the settings observer
     * and the lifecycle callbacks instead.
     */
    override fun onStyleRemoved(map: MapboxMap, style: Style) {
    }

    override fun onStyleApplied(map: MapboxMap, style: Style) {
    }
}
