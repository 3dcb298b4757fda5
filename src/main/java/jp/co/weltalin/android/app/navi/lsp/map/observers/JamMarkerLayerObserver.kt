/*
 * Shows congestion point markers on the map, either as congestion markers or as plain POI markers.
 * When a style is applied, it registers a click listener, follows the step count view model and
 * requests the marker info. That result adds the source and layer and records the marker time. The
 * choice between marker kinds reads the step count and the congestion JSON published by
 * JamLayerObserver. Congestion markers appear only at the last time step, and only when the tile
 * and marker times are less than two hours apart. Removing the style undoes the listener, observer
 * and subscription.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.jam.JamMarkerLayer
import app.jam.JamMarkerSource
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.app.navi.lsp.map.listeners.mapclick.OnJamMarkerLayerClickListener
import jp.co.weltalin.android.app.navi.lsp.models.JamPoiInfoModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.JamPoiInfoEntity
import jp.co.weltalin.android.app.navi.lsp.viewmodels.jamlayer.JamCountViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.jamlayer.JamStateViewModel
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.observers.MapStyleObserver
import rx.functions.Action1
import rx.Subscription

class JamMarkerLayerObserver(loader: MapLoader) : MapStyleObserver(loader) {

    /**
     * Marker time from the last POI response, parsed as yyyyMMddHHmmss in isTileFresh.
     */
    private var time: String? = null
    /**
     * Non-null only between onStyleApplied and onStyleRemoved. Every layer change checks it first.
     */
    private var style: Style? = null
    private var subscription: Subscription? = null

    private val validMillis = TimeUnit.HOURS.toMillis(2)

    private val clickListener : OnJamMarkerLayerClickListener by lazy {
        OnJamMarkerLayerClickListener(loader.activity, layer)
    }
    private val jamInfoViewModel: JamStateViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(JamStateViewModel::class.java)
    }
    private val currentIndexViewModel: JamCountViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(JamCountViewModel::class.java)
    }
    private val source: JamMarkerSource by lazy { JamMarkerSource() }
    private val layer: JamMarkerLayer by lazy { JamMarkerLayer(source) }

    private fun updateLayerVisibility() {
        val s = style ?: return
        val currentIndex = currentIndexViewModel.count.value
        // Without a published congestion JSON, nothing is switched.
        val indexLimit = jamInfoViewModel.state.value?.maxIndexLimit ?: return

        // A null step counts as not being at the last step, so POI markers are shown.
        if (currentIndex == null || currentIndex != indexLimit) {
            layer.switchToPoiMarkers(s)
        } else {
            layer.switchToJamMarkers(s)
        }

        // A null result (a missing or unparsable time) leaves the choice above unchanged. Only a
        // confirmed stale pair forces POI markers.
        val ret: Boolean? = isTileFresh(jamInfoViewModel.state.value?.getTimeAt(indexLimit), time)
        if (ret == false) {
            layer.switchToPoiMarkers(s)
        }
    }

    /**
     *  渋滞タイルの日時とマーカーの日時の差を取得
     *  差が2時間未満であればtrueを返却する
     */
    private fun isTileFresh(tileDateString: String?, markerDateString: String?): Boolean? {
        if (tileDateString == null) return null
        if (markerDateString == null) return null
        try {
            // Tile times carry minutes and marker times carry seconds. A parse that returns null
            // or throws gives null.
            val tileDate = SimpleDateFormat("yyyyMMddHHmm", Locale.JAPAN).parse(tileDateString) ?: return null
            val markerDate = SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPAN).parse(markerDateString) ?: return null

            val calTileDate = Calendar.getInstance().apply { time = tileDate }
            val calMarkerDate = Calendar.getInstance().apply { time = markerDate }

            // Example: times 90 minutes apart give true. Exactly two hours apart gives false,
            // because the limit is exclusive.
            return Math.abs(calTileDate.timeInMillis - calMarkerDate.timeInMillis) < validMillis
        } catch (e: Exception) {
            return null
        }
    }

    private fun replaceSubscription(value: Subscription) {
        // Passing in the held subscription again must not cancel it.
        if (value === subscription) return
        subscription?.unsubscribe()
        subscription = value
    }

    private fun onIndexChanged(index: Int?) {
        if (index == null) return
        updateLayerVisibility()
    }

    override fun onStyleRemoved(map: MapboxMap, style: Style) {
        layer.removeJamLayer(style)
        source.removeJamSource(style)
        loader.mapClickListener.removeListener(clickListener)
        currentIndexViewModel.count.removeObservers(this)
        subscription?.unsubscribe()
        this.style = null
    }

    override fun onStyleApplied(map: MapboxMap, style: Style) {
        this.style = style
        loader.mapClickListener.addListener(clickListener)
        // onStyleRemoved takes this observer off again with removeObservers.
        currentIndexViewModel.count.observe(this@JamMarkerLayerObserver, Observer(this@JamMarkerLayerObserver::onIndexChanged))
        // Any request still running from an earlier style is unsubscribed.
        replaceSubscription(JamPoiInfoModel().requestJamPoiInfo().subscribe(onJamPoi, onPoiFailure))
    }

    private val onJamPoi = Action1<JamPoiInfoEntity> { entity ->
        val s = style
        // When no style is held, only the time is stored, and updateLayerVisibility then returns
        // early.
        if (s != null) {
            // A missing tileset or source layer ends the callback here, so the time and visibility
            // are not updated.
            source.addJamSource(entity.tileset ?: return@Action1, s)
            layer.addJamLayer(entity.sourceLayer ?: return@Action1, s)
        }
        time = entity.time
        updateLayerVisibility()
    }

    /**
     * Failures are dropped, leaving the previous markers and time in place.
     */
    private val onPoiFailure = Action1<Throwable> { _ -> }

    companion object
}
