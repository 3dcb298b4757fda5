/*
 * Binds a place's map module into a Map001Holder. It loads a static map sized to the screen width,
 * shows walk, car and total travel times from the optional SummaryInfo, and lists the nearest
 * station names. Taps on the travel layouts post a PlaceDetailEvent for the matching TransitType
 * on the default EventBus. A tap on the map goes to the optional staticMapListener. Every tap is
 * logged first.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon

import android.content.Context
import android.graphics.Point
import android.text.TextUtils
import android.view.View
import org.greenrobot.eventbus.EventBus
import jp.co.weltalin.android.app.navi.lsp.events.PlaceDetailEvent
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ModuleEntity
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.utils.DateTimeUtil
import jp.co.weltalin.android.app.navi.lsp.utils.ImageLoader
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.app.navi.lsp.utils.StaticMap.UrlBuilder
import jp.co.weltalin.android.app.navi.lsp.views.listeners.ItemClickListener
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import app.detail.click.DetailClickTracker

/**
 * summaryInfo and staticMapListener may be null. Times then show the unformatted fallback, and map
 * taps are only logged.
 */
class MapModuleBinder(private val mainActivity: MainActivity, private val context: Context, private val ult: DetailClickTracker, private val customLoggerManager: CustomLoggerManager, private val summaryInfo: RouteSearchManager.SummaryInfo?, private val staticMapListener: ItemClickListener?) {
    private fun onWalkClick(binder: MapModuleBinder, view: View) {
        // Walk logs position 0, car logs 2 and total logs 3, each under "waylst"/"way".
        binder.customLoggerManager.logClick("waylst", "way", 0)
        EventBus.getDefault().post(PlaceDetailEvent.create(RouteSearchManager.TransitType.WALK))
    }

    private fun onCarClick(binder: MapModuleBinder, view: View) {
        binder.customLoggerManager.logClick("waylst", "way", 2)
        EventBus.getDefault().post(PlaceDetailEvent.create(RouteSearchManager.TransitType.CAR))
    }

    private fun onTotalClick(binder: MapModuleBinder, view: View) {
        binder.customLoggerManager.logClick("waylst", "way", 3)
        EventBus.getDefault().post(PlaceDetailEvent.create(RouteSearchManager.TransitType.TOTAL))
    }

    private fun onMapClick(binder: MapModuleBinder, view: View) {
        binder.customLoggerManager.logClick("map", "map", 0)
        // With no listener the tap is still logged but goes nowhere else.
        val listener = binder.staticMapListener ?: return
        listener.onItemClick(null, null, 0, null)
    }

    fun bind(map001Holder: Map001Holder, moduleEntity: ModuleEntity) {
        val contents = moduleEntity.contents
        val coordinates = contents.coordinates
        // Without coordinates nothing in the holder is touched: no map, times, listeners or
        // stations.
        if (coordinates == null) {
            return
        }
        val size = mapSize
        val width = size.x
        val height = size.y
        // A null lat or lon falls back to 0.0 rather than skipping the map.
        val staticMapUrl = buildStaticMapUrl(DEFAULT_ZLEVEL, (coordinates.lat ?: 0.0), (coordinates.lon ?: 0.0), width, height)
        ImageLoader.with(context).load(staticMapUrl).centerCrop().into(map001Holder.mapImage)
        map001Holder.mapImage.setOnClickListener { view -> onMapClick(this, view) }

        // 所要時間の表示
        bindTransitTimes(map001Holder)
        map001Holder.walkLayout.setOnClickListener { view -> onWalkClick(this, view) }
        map001Holder.carLayout.setOnClickListener { view -> onCarClick(this, view) }
        map001Holder.trainLayout.setOnClickListener { view -> onTotalClick(this, view) }

        // 最寄り駅の表示
        val stations = contents.station
        // Each station's label text is taken as-is. Joining with the comma resource gives, for
        // example, "A" and "B" joined as A, separator, B.
        val names: MutableList<String> = ArrayList(stations.size)
        for (entity in stations) {
            names.add(entity.label.text.toString())
        }
        // With no stations the section keeps its layout visibility.
        if (names.isNotEmpty()) {
            val joinedNames = TextUtils.join(
                context.getString(R.string.fragment_place_comma_and_space),
                names
            )
            map001Holder.nearestStationBorder.visibility = View.VISIBLE
            map001Holder.nearestStationLayout.visibility = View.VISIBLE
            map001Holder.nearestStationText.text = joinedNames
        }
    }

    private fun bindTransitTimes(holder: Map001Holder) {
        holder.timeWalkText.text = formatTransitTime(RouteSearchManager.TransitType.WALK)
        holder.timeCarText.text = formatTransitTime(RouteSearchManager.TransitType.CAR)
        holder.timeTrainText.text = formatTransitTime(RouteSearchManager.TransitType.TOTAL)
    }

    /**
     * A null summaryInfo passes a null minute to formatHoursFull. Any result other than "-" is
     * wrapped in route_time_format, while "-" is shown bare.
     */
    private fun formatTransitTime(transitType: RouteSearchManager.TransitType): String {
        val minute = summaryInfo?.getTransitTimeMinute(transitType)
        val formatted = DateTimeUtil.formatHoursFull(minute)
        // "-"の場合はそのまま表示する
        return if (formatted != "-") {
            context.getString(R.string.route_time_format, formatted)
        } else formatted
    }

    private val mapSize: Point
        get() {
            // Turns the pixel width into density-independent units. For example, 1080 px at
            // density 2.625 gives 411, which is paired with the fixed MAP_HEIGHT_DPI height.
            val displayMetrics = context.resources.displayMetrics
            return Point(
                (displayMetrics.widthPixels / displayMetrics.density).toInt(), MAP_HEIGHT_DPI
            )
        }

    /**
     * y is passed as the latitude and x as the longitude, in that order, to UrlBuilder, with the
     * logo turned off.
     */
    private fun buildStaticMapUrl(z: Int, y: Double, x: Double, width: Int, height: Int): String {
        return UrlBuilder(y, x, z, width, height)
            .setLogo(false)
            .toUrl()
    }

    companion object {
        private const val DEFAULT_ZLEVEL = 15

        private const val MAP_HEIGHT_DPI = 220
    }
}
