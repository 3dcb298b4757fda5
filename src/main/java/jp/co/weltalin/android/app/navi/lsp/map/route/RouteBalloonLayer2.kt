/*
 * Turns a computed route into map balloons. Each boarding, alighting, transfer and goal point of
 * the route's rendering features gets a station balloon view. The view is inflated and filled with
 * station name, line name, track number, times and gate text. It is then captured as a bitmap,
 * registered as a style image and placed as a point feature in one GeoJSON source. refreshRoute
 * drives the flow: it clears earlier balloons, indexes stations and edges, gives each rendering
 * feature a section type, and calls loadIconAndBind, which loads the transport icon (possibly
 * asynchronously) before bindRouteItem fills the view and addBalloon publishes it. The feature
 * list, the source and the registered delay callbacks are state shared by all of this and reset by
 * each refresh, and bus balloons redraw themselves when their delay object reports a change.
 */
package jp.co.weltalin.android.app.navi.lsp.map.route

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable

import app.databinding.RouteStationBinding

import com.google.gson.Gson
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.SourceUtils
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource

import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

import jp.co.weltalin.android.app.navi.lsp.utils.DateTimeUtil
import jp.co.weltalin.android.app.navi.lsp.utils.ImageLoader
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.navikit.core.NKLatLng
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Dictionary
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature as NaviFeature
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Rendering
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation
import strings.StringUtils2
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Keeps one GeoJSON source for a whole route; each feature carries an "icon" property naming a
 * style image and a "zIndex" property for whatever layer reads the source.
 */
class RouteBalloonLayer2(private val context: Context) {
    /**
     * The fixed id lets addToStyle and removeFromStyle address the same source.
     */
    private val balloonSource = GeoJsonSource.Builder("app-route-balloon-source").build()
    /**
     * Balloon features for the current route; every addition republishes the whole list to the
     * source. It is a var because each refresh swaps in a fresh list.
     */
    private var featureArrayBalloon = CopyOnWriteArrayList<Feature>()
    /**
     * Each delay object paired with the callback registered on it, kept so the next clear can
     * unregister them.
     */
    private val delayCallbacks = mutableListOf<Pair<YTRouteStation.DelayTime, Observable.OnPropertyChangedCallback>>()

    /**
     * refreshRoute never adds the source itself, so this must be called on the style before
     * balloons can appear.
     */
    fun addToStyle(style: Style) {
        SourceUtils.addSource(style, balloonSource)
    }

    /**
     * Lets the delay callback publish to the same source instance that addBalloon fills.
     */
    fun getSource(): GeoJsonSource = balloonSource

    /**
     * Removes only the source by its id; the style images added for balloons stay registered.
     */
    fun removeFromStyle(style: Style) {
        style.removeStyleSource(balloonSource.sourceId)
    }

    /**
     * Runs before every rebuild and when data is null. Unregistering matters because a callback
     * still attached to an old route's delay object would keep redrawing its balloon into the
     * current list.
     */
    private fun clearBalloonFeatures() {
        // The list is replaced, the source is emptied, and delay callbacks from earlier binds are
        // removed.
        delayCallbacks.forEach { (delayTime, callback) -> delayTime.removeOnPropertyChangedCallback(callback) }
        delayCallbacks.clear()
        featureArrayBalloon = CopyOnWriteArrayList()
        // Publishing the empty collection removes the previous route's balloons from the map at
        // once.
        balloonSource.featureCollection(FeatureCollection.fromFeatures(featureArrayBalloon))
    }

    /**
     * Rebuilds all balloons for a route. A null route clears them, while a null style returns
     * before clearing, so the balloons already shown stay. The first feature becomes START and the
     * last becomes GOAL. With a single feature the lastIndex check wins, so it is GOAL, and its
     * START balloon comes from bindSectionPair.
     */
    fun refreshRoute(data: RouteResult?, style: Style?) {
        if (data == null) {
            clearBalloonFeatures()
            return
        }

        val styleLoaded = style ?: return
        clearBalloonFeatures()

        // Lookup tables by id, so per-feature binding does not scan the dictionary; a duplicate id
        // keeps the later entry.
        val stationMap = HashMap<String, Dictionary.Station>()
        for (station in data.route.dictionary.stations) {
            stationMap[station.id] = station
        }
        val edgeMap = HashMap<Int, NaviFeature.RouteInfo.Edge>()
        for (edge in data.route.feature.routeInfo.edges) {
            edgeMap[edge.property.edgeId] = edge
        }

        // With no rendering features nothing is drawn after the clear.
        data.route.rendering?.feature?.let { features ->
            features.forEachIndexed { i, renderingFeature ->
                val prevFeature = if (i != 0) features[i - 1] else null
                // For middle features, resolveSectionType returns null for a walk with no named
                // station at either end, and that feature is skipped entirely.
                val sectionType = when {
                    i == features.lastIndex -> Rendering.SectionType.GOAL
                    i == 0 -> Rendering.SectionType.START
                    else -> resolveSectionType(renderingFeature, prevFeature, edgeMap, stationMap) ?: return@forEachIndexed
                }

                // The type is written onto the feature itself because the binding helpers read
                // feature.sectionType instead of taking it as a parameter.
                renderingFeature.sectionType = sectionType

                // A single-section route binds a START copy and the GOAL original together. The
                // plain return leaves refreshRoute, which ends nothing else here since there is no
                // next feature.
                if (features.size == 1) {
                    bindSectionPair(renderingFeature, prevFeature, Rendering.SectionType.START, edgeMap, stationMap, i, styleLoaded, data)
                    return
                }

                // Balloons are made only at header features where the edge changes, or at the
                // goal; consecutive features on the same edge produce nothing.
                if ((renderingFeature.sectionType == Rendering.SectionType.GOAL || renderingFeature.getEdgeId() != prevFeature?.getEdgeId())
                    && renderingFeature.isHeader()) {
                    // True only for a walk that follows another walk or has no predecessor; for a
                    // non-walk feature the else branch is always false. Example: a walk after a
                    // bus gives false, while a walk after a walk gives true and the feature is
                    // skipped.
                    val isMicromobilityRent = if (renderingFeature.isTrafficFlagWalk()) prevFeature?.isTrafficFlagWalk() ?: true else renderingFeature.isTrafficFlagWalk()
                    // A header whose edge is not in the route info yields no balloon.
                    val edge = edgeMap[renderingFeature.getEdgeId()] ?: return@forEachIndexed
                    val fromStateValue = edge.property.fromState
                    // A fromState with bit 4 or bit 2 set also skips the feature: fromState 6 or 2
                    // skips, fromState 1 or 8 continues.
                    val isStation = (fromStateValue and 4) == 4 || (fromStateValue and 2) == 2
                    if (isMicromobilityRent || isStation) return@forEachIndexed

                    // A non-walk goal on a new edge needs two balloons from the same feature,
                    // boarding and arrival. The boarding copy is RIDE_ON after a walk and
                    // RIDE_TRANSFER otherwise.
                    if (renderingFeature.sectionType == Rendering.SectionType.GOAL && !renderingFeature.isTrafficFlagWalk()
                        && renderingFeature.getEdgeId() != prevFeature?.getEdgeId()) {
                        bindSectionPair(
                            renderingFeature,
                            prevFeature,
                            if (prevFeature?.isTrafficFlagWalk() == true) Rendering.SectionType.RIDE_ON else Rendering.SectionType.RIDE_TRANSFER,
                            edgeMap, stationMap, i, styleLoaded, data
                        )
                        return@forEachIndexed
                    }

                    // When the previous section has subsidiary coordinates and both sections are
                    // trains, or both are buses, an extra TRANSFER_SUBSIDIARY balloon for the
                    // previous section is bound before the current one.
                    if (prevFeature?.hasSubsidiaryCoordinates() == true && ((renderingFeature.isTrafficFlagTrain() && prevFeature.isTrafficFlagTrain())
                            || (renderingFeature.isTrafficFlagBus() && prevFeature.isTrafficFlagBus()))) {
                        // The Gson round trip yields a separate object, so setting its sectionType
                        // leaves prevFeature unchanged; prevFeature is still passed on with its
                        // own type.
                        val tempPreviousFeature = Gson().fromJson(Gson().toJson(prevFeature), Rendering.RenderingFeature::class.java)
                        tempPreviousFeature.sectionType = Rendering.SectionType.TRANSFER_SUBSIDIARY
                        loadIconAndBind(tempPreviousFeature, prevFeature, edgeMap, stationMap, i, styleLoaded, data)
                        loadIconAndBind(renderingFeature, prevFeature, edgeMap, stationMap, i, styleLoaded, data)
                    } else {
                        loadIconAndBind(renderingFeature, prevFeature, edgeMap, stationMap, i, styleLoaded, data)
                    }
                }
            }
        }
    }

    /**
     * Inflates a fresh balloon view for each call and chooses its icon. Walk and goal features
     * show the vehicle just left, so the icon, its URL and its color come from the previous
     * feature's edge. With a URL (and not a bullet train), binding waits for the image load. Such
     * a balloon may be added after refreshRoute has returned, and in completion order rather than
     * route order; otherwise binding runs at once.
     */
    private fun loadIconAndBind(
        feature: Rendering.RenderingFeature,
        prevFeature: Rendering.RenderingFeature?,
        edgeMap: HashMap<Int, NaviFeature.RouteInfo.Edge>,
        stationMap: HashMap<String, Dictionary.Station>,
        index: Int,
        style: Style,
        data: RouteResult
    ) {
        val binding = DataBindingUtil.inflate<RouteStationBinding>(
            LayoutInflater.from(context), R.layout.balloon_route, null, true
        )

        var iconUrl: String? = null
        val iconDrawable = if ((feature.isTrafficFlagWalk() || feature.sectionType == Rendering.SectionType.GOAL) && prevFeature != null) {
            val edge = edgeMap[prevFeature.getEdgeId()]
            iconUrl = edge?.property?.iconUrl
            createIconDrawable(context, prevFeature, edge?.property?.color?.toColorInt())
        } else {
            val edge = edgeMap[feature.getEdgeId()]
            iconUrl = edge?.property?.iconUrl
            createIconDrawable(context, feature, edge?.property?.color?.toColorInt())
        }

        // A remote icon takes precedence over the local tinted drawable, which is handed to the
        // loader as its error image.
        if (!TextUtils.isEmpty(iconUrl) && !feature.isTrafficFlagTrainBullet()) {
            binding.icon.visibility = View.VISIBLE
            ImageLoader.with(context)
                .load(iconUrl)
                .error(iconDrawable)
                .dontAnimate()
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        val iconImageView = binding.icon
                        iconImageView.setImageDrawable(resource)
                        iconImageView.visibility = View.VISIBLE
                        bindRouteItem(feature, prevFeature, edgeMap, stationMap, index, style, data, binding)
                    }

                    // A failed load hides the icon but still places the balloon, so a section is
                    // never dropped because of its icon.
                    override fun onLoadFailed(drawable: Drawable?) {
                        binding.icon.visibility = View.GONE
                        bindRouteItem(feature, prevFeature, edgeMap, stationMap, index, style, data, binding)
                    }

                    // Nothing to release here: by this point the balloon has already been captured
                    // as a bitmap in onResourceReady.
                    override fun onLoadCleared(placeholder: Drawable?) = Unit
                })
        } else {
            // Without a URL the local tinted drawable is used; a null drawable (no edge color)
            // hides the icon.
            iconDrawable?.let {
                val iconImageView = binding.icon
                iconImageView.setImageDrawable(iconDrawable)
                iconImageView.visibility = View.VISIBLE
            } ?: run {
                binding.icon.visibility = View.GONE
            }
            bindRouteItem(feature, prevFeature, edgeMap, stationMap, index, style, data, binding)
        }
    }

    /**
     * Fills every label of the view, then picks the map position. The label helpers must run
     * before addBalloon because the view is captured as a bitmap at that moment. Later view
     * changes reach the map only through the delay callback.
     */
    private fun bindRouteItem(
        feature: Rendering.RenderingFeature,
        prevFeature: Rendering.RenderingFeature?,
        edgeMap: HashMap<Int, NaviFeature.RouteInfo.Edge>,
        stationMap: HashMap<String, Dictionary.Station>,
        index: Int,
        style: Style,
        data: RouteResult,
        binding: RouteStationBinding
    ) {
        bindStationName(feature, edgeMap, stationMap, binding)
        updateRailNameView(feature, edgeMap, binding)
        bindTrackNumber(feature, prevFeature, edgeMap, binding)
        bindTimeLabels(feature, prevFeature, edgeMap, data, style, binding)
        bindGuideText(feature, prevFeature, edgeMap, binding)

        // Transit points and subsidiary balloons get the smaller quarter margin in
        // addBalloonWithMargin.
        var isTrasferTransferSubsidiary = feature.isTransitPoint || feature.sectionType == Rendering.SectionType.TRANSFER_SUBSIDIARY
        val geo = when (feature.sectionType) {
            // Arrival-type balloons sit on the section's last coordinate; a section with no
            // coordinates produces no balloon.
            Rendering.SectionType.GOAL, Rendering.SectionType.TRANSFER_SUBSIDIARY -> feature.getCoordinates().lastOrNull() ?: return
            else -> {
                val startPosRide = feature.getCoordinates().firstOrNull() ?: return
                // The end of the previous section: the last point of its subsidiary path if it has
                // one, otherwise its last coordinate.
                val piggyBackPos = when {
                    prevFeature?.hasSubsidiaryCoordinates() == true -> {
                        prevFeature.getSubsidiaryCoordinates().lastOrNull()
                    }
                    prevFeature != null -> {
                        prevFeature.getCoordinates()?.lastOrNull()
                    }
                    else -> null
                }

                when {
                    // A walk is anchored where the previous section ended when that point differs
                    // from the walk's start. Example: a bus ends at (35.0, 139.0) and the walk
                    // starts at (35.001, 139.0), so the balloon goes to (35.0, 139.0).
                    feature.isTrafficFlagWalk() && piggyBackPos != null
                            && (piggyBackPos.latitude != startPosRide.latitude || piggyBackPos.longitude != startPosRide.longitude) -> piggyBackPos
                    // Reached only when that end equals the walk start. A walk after a bus with
                    // subsidiary coordinates then moves to the first subsidiary point and takes
                    // the subsidiary margin.
                    feature.isTrafficFlagWalk() && prevFeature?.isTrafficFlagBus() == true && prevFeature.hasSubsidiaryCoordinates() -> {
                        isTrasferTransferSubsidiary = true
                        prevFeature.getSubsidiaryCoordinates().firstOrNull() ?: return
                    }
                    else -> startPosRide
                }
            }
        }

        addBalloonWithMargin(isTrasferTransferSubsidiary, NKLatLng(geo.latitude, geo.longitude), index, style, binding)
    }

    /**
     * Shows a bus delay and keeps the balloon in step with it. A ConstraintSet subclass holds the
     * two layouts of the time label. The callback applies one of them each time the delay object
     * reports a change, then captures the view again and republishes. A null delay leaves the
     * balloon untouched.
     */
    private fun bindDelayTime(delayTime: YTRouteStation.DelayTime?, binding: RouteStationBinding, style: Style) {
        delayTime ?: return
        binding.delayTime = delayTime

        val constraintSet = object : ConstraintSet() {
            // The numbers are ConstraintSet side constants: 3 TOP, 4 BOTTOM, 6 START, 7 END. All
            // four sides are cleared so the new connections do not mix with earlier ones.
            private fun clearTimeConstraints(viewId: Int) {
                clear(viewId, 3)
                clear(viewId, 4)
                clear(viewId, 6)
                clear(viewId, 7)
            }

            private fun connectConstraint(startId: Int, startSide: Int, endId: Int, endSide: Int = startSide, margin: Int = 0) {
                connect(startId, startSide, endId, endSide, margin)
            }

            fun applyDelayLayout(isDelay: Boolean) {
                // Starts from the layout's current constraints, so only the time label's
                // connections change.
                clone(binding.balloonLayout)
                val timeId = binding.detailTransitTime.id

                clearTimeConstraints(timeId)

                // Delayed: the struck-through planned time sits below the gate name and above the
                // delay text, aligned to the delay text on both horizontal sides.
                if (isDelay) {
                    connectConstraint(
                        timeId,
                        3,
                        binding.gateName.id,
                        4,
                        context.resources.getDimensionPixelSize(R.dimen.route_detail_balloon_time_strike_through_margin_top)
                    )
                    connectConstraint(
                        timeId,
                        4,
                        binding.delayTimeView.id,
                        3
                    )
                    connectConstraint(
                        timeId,
                        6,
                        binding.delayTimeView.id
                    )
                    connectConstraint(
                        timeId,
                        7,
                        binding.delayTimeView.id
                    )
                } else {
                    // On time: the label is centered vertically on the start/end icon and begins
                    // after it. The 0 is ConstraintSet.PARENT_ID, so its end is tied to the
                    // parent.
                    connectConstraint(
                        timeId,
                        3,
                        binding.iconStartEnd.id
                    )
                    connectConstraint(
                        timeId,
                        4,
                        binding.iconStartEnd.id
                    )
                    connectConstraint(
                        timeId,
                        6,
                        binding.iconStartEnd.id,
                        7,
                        context.resources.getDimensionPixelSize(R.dimen.route_detail_balloon_time_margin_start)
                    )
                    connectConstraint(
                        timeId,
                        7,
                        0
                    )
                }

                // Bias 0.5 centers the label between its horizontal anchors, and 0.0 pushes it to
                // the start.
                setHorizontalBias(
                    timeId,
                    if (isDelay) 0.5f else 0.0f
                )
                applyTo(binding.balloonLayout)
            }
        }

        val callback = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // Stops when the shown text already matches, so repeated notifications with the
                // same value do no layout work and no new capture.
                val currentDelayTime = binding.delayTimeView.text.toString()
                val latestDelayTime = delayTime.delayTimeString
                if (currentDelayTime == latestDelayTime) return

                binding.delayTimeView.text = latestDelayTime

                // An empty delay string means on time: normal text style, no strike-through, the
                // base icon margin and a hidden delay view.
                val isDelay = latestDelayTime.isNotEmpty()
                if (isDelay) {
                    binding.iconStartEnd.applyTopMargin(
                        context.resources.getDimensionPixelSize(R.dimen.route_detail_balloon_time_delay_icon_start_end_margin_top)
                    )
                    binding.detailTransitTime.setTextAppearance(R.style.time_gray_text)
                    binding.detailTransitTime.setStrikeThrough(true)
                    constraintSet.applyDelayLayout(true)
                    binding.delayTimeView.visibility = View.VISIBLE
                } else {
                    binding.iconStartEnd.applyTopMargin(
                        context.resources.getDimensionPixelSize(R.dimen.half_half_base_margin)
                    )
                    binding.detailTransitTime.setTextAppearance(R.style.time_text)
                    binding.detailTransitTime.setStrikeThrough(false)
                    constraintSet.applyDelayLayout(false)
                    binding.delayTimeView.visibility = View.GONE
                }

                // binding.name is set only in addBalloon, so a change that arrives before the
                // balloon is first placed updates the view without touching the map. After that,
                // the view is captured again under the same image name, a feature for the stored
                // position and index is appended, and the whole list is republished.
                binding.name?.let {
                    style.addImage(it, BitmapUtils.captureView(binding.balloonLayout, true))
                    featureArrayBalloon.add(
                        Feature.fromGeometry(Point.fromLngLat(binding.longitude, binding.latitude)).apply {
                            addStringProperty("icon", it)
                            addNumberProperty("zIndex", binding.index * -1)
                        }
                    )
                    getSource().featureCollection(FeatureCollection.fromFeatures(featureArrayBalloon))
                }
            }
        }
        delayTime.addOnPropertyChangedCallback(callback)
        // Recorded so clearBalloonFeatures can unregister it on the next refresh.
        delayCallbacks.add(delayTime to callback)
    }

    /**
     * Binds two balloons from one feature. First comes a deep copy carrying the given section
     * type, bound against the real previous feature. Then comes the original, bound with the copy
     * as its predecessor, so the helpers that look at the predecessor see the copy's traffic type
     * and edge. Example: a one-section bus route yields a START balloon at its first coordinate
     * and a GOAL balloon at its last.
     */
    private fun bindSectionPair(
        feature: Rendering.RenderingFeature,
        prevFeature: Rendering.RenderingFeature?,
        sectionType: Rendering.SectionType,
        edgeMap: HashMap<Int, NaviFeature.RouteInfo.Edge>,
        stationMap: HashMap<String, Dictionary.Station>,
        index: Int,
        style: Style,
        data: RouteResult
    ) {
        val tempPreviousFeature = Gson().fromJson(Gson().toJson(feature), Rendering.RenderingFeature::class.java)
        tempPreviousFeature.sectionType = sectionType

        // 指定した区間種別を持つ複製と元の区間をそれぞれバインドする
        loadIconAndBind(tempPreviousFeature, prevFeature, edgeMap, stationMap, index, style, data)
        loadIconAndBind(feature, tempPreviousFeature, edgeMap, stationMap, index, style, data)
    }

    /**
     * Shows a gate name only at train and walk boundaries. Walking off a train searches the walk's
     * own edge in list order; boarding a train after a walk searches the previous walk edge in
     * reverse order. Any other pair, a missing edge or a null or empty name hides the view.
     */
    private fun bindGuideText(
        feature: Rendering.RenderingFeature,
        prevFeature: Rendering.RenderingFeature?,
        edgeMap: HashMap<Int, NaviFeature.RouteInfo.Edge>,
        binding: RouteStationBinding
    ) {
        val gateNameView = binding.gateName
        val gateNameText = when {
            feature.isTrafficFlagWalk() && prevFeature?.isTrafficFlagTrain() == true -> {
                val edge = edgeMap[feature.getEdgeId()] ?: run {
                    gateNameView.visibility = View.GONE
                    return
                }
                findGateName(edge, isPrev = false)
            }
            feature.isTrafficFlagTrain() && prevFeature?.isTrafficFlagWalk() == true -> {
                val edge = edgeMap[prevFeature.getEdgeId()] ?: run {
                    gateNameView.visibility = View.GONE
                    return
                }
                findGateName(edge, isPrev = true)
            }
            else -> null
        }

        if (gateNameText.isNullOrEmpty()) {
            gateNameView.visibility = View.GONE
            return
        }

        gateNameView.text = gateNameText
        gateNameView.visibility = View.VISIBLE
    }

    /**
     * Uses the edge's second vertex for arrival-type balloons (TRANSFER_SUBSIDIARY, GOAL) and the
     * first otherwise. A station missing from the dictionary hides the label. A missing edge
     * returns and leaves the label as inflated.
     */
    private fun bindStationName(
        feature: Rendering.RenderingFeature,
        edgeMap: HashMap<Int, NaviFeature.RouteInfo.Edge>,
        stationMap: HashMap<String, Dictionary.Station>,
        binding: RouteStationBinding
    ) {
        val edge = edgeMap[feature.getEdgeId()] ?: return
        val vertexIndex = if (feature.sectionType == Rendering.SectionType.TRANSFER_SUBSIDIARY
            || feature.sectionType == Rendering.SectionType.GOAL) 1 else 0
        val station = stationMap[edge.vertexs[vertexIndex].property.station.target]

        binding.stationName.also {
            station?.let { station ->
                it.text = station.name
            } ?: run {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Only bus balloons show a line label, and subsidiary balloons hide it. Example: railName "X"
     * with destination "Y" gives "X\nY"; an empty destination gives just "X", since the second %s
     * adds nothing. An empty result hides the view.
     */
    private fun updateRailNameView(feature: Rendering.RenderingFeature, edgeMap: HashMap<Int, NaviFeature.RouteInfo.Edge>, binding: RouteStationBinding) {
        val edge = edgeMap[feature.getEdgeId()]
        binding.railName.also { railNameView ->
            if (!feature.isTrafficFlagBus() || edge == null) {
                railNameView.visibility = View.GONE
                return
            }

            if (feature.sectionType == Rendering.SectionType.TRANSFER_SUBSIDIARY) {
                railNameView.visibility = View.GONE
            } else {
                railNameView.text = String.format(
                    if (edge.property.destination.isNotEmpty()) "%s\n%s" else "%s%s",
                    edge.property.railName,
                    edge.property.destination
                )
                railNameView.visibility = if (railNameView.text.isEmpty()) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Each branch shows at most one time, with a matching start or goal icon, and hides both when
     * the time string is null or blank; the string is parsed as a number for
     * DateTimeUtil.formatTime. Bus sections also get their delay bound: the arrival delay where
     * the balloon marks getting off, and the departure delay where it marks boarding.
     */
    private fun bindTimeLabels(
        feature: Rendering.RenderingFeature,
        prevFeature: Rendering.RenderingFeature?,
        edgeMap: HashMap<Int, NaviFeature.RouteInfo.Edge>,
        data: RouteResult,
        style: Style,
        binding: RouteStationBinding
    ) {
        // 乗り口とか降り口とかの時刻表示。バインドする Ride 自体のステータスで上記どれになるかを決めるけど、歩行が終端だった場合は一つ前の乗り物の属性で判断する
        var time: String? = null
        if (feature.isTrafficFlagWalk()) {
            // 乗換
            if (prevFeature == null) {
                // 出発。
                time = edgeMap[feature.getEdgeId()]?.property?.departureDatetime
                if (time != null && StringUtils2.nonBlankOrNull(time) != null) {
                    binding.detailTransitTime.also {
                        it.text = DateTimeUtil.formatTime(time.toLong())
                        it.visibility = View.VISIBLE
                    }
                    binding.iconStartEnd.also {
                        it.setImageDrawable(ContextCompat.getDrawable(it.context, R.drawable.yt_ic_node_time_start))
                        it.visibility = View.VISIBLE
                    }
                } else {
                    binding.detailTransitTime.visibility = View.GONE
                    binding.iconStartEnd.visibility = View.GONE
                }
            } else {
                // 途中。乗車、降車隣接時間表示。歩行部分は降車隣接表示します。
                val rideOn = edgeMap[prevFeature.getEdgeId()]

                if (prevFeature.isTrafficFlagBus()) {
                    bindDelayTime(findRouteStation(data, prevFeature.getEdgeId())?.arrivalDelayTime, binding, style)
                }

                // After a walk there is no vehicle arrival to show, so the time and its icon are
                // hidden.
                val isRideOff = prevFeature.isTrafficFlagWalk()
                time = rideOn?.property?.arrivalDatetime

                if (isRideOff || time == null || StringUtils2.nonBlankOrNull(time) == null) {
                    binding.detailTransitTime.visibility = View.GONE
                    binding.iconStartEnd.visibility = View.GONE
                } else {
                    binding.detailTransitTime.also {
                        it.text = DateTimeUtil.formatTime(time.toLong())
                        it.visibility = View.VISIBLE
                    }
                    binding.iconStartEnd.also {
                        it.setImageDrawable(ContextCompat.getDrawable(it.context, R.drawable.yt_ic_node_time_goal))
                        it.visibility = View.VISIBLE
                    }
                }
            }
        } else {
            when (feature.sectionType) {
                Rendering.SectionType.GOAL, Rendering.SectionType.TRANSFER_SUBSIDIARY -> {
                    // 降車時間表示
                    val rideOff = edgeMap[feature.getEdgeId()]

                    if (feature.isTrafficFlagBus()) {
                        bindDelayTime(findRouteStation(data, feature.getEdgeId())?.arrivalDelayTime, binding, style)
                    }

                    time = rideOff?.property?.arrivalDatetime
                    if (time != null && StringUtils2.nonBlankOrNull(time) != null) {
                        binding.detailTransitTime.also {
                            it.text = DateTimeUtil.formatTime(time.toLong())
                            it.visibility = View.VISIBLE
                        }
                        binding.iconStartEnd.also {
                            it.setImageDrawable(ContextCompat.getDrawable(it.context, R.drawable.yt_ic_node_time_goal))
                            it.visibility = View.VISIBLE
                        }
                    } else {
                        binding.detailTransitTime.visibility = View.GONE
                        binding.iconStartEnd.visibility = View.GONE
                    }
                }
                else -> {
                    // 乗車時間表示（乗り口）
                    val rideOn = edgeMap[feature.getEdgeId()]

                    if (feature.isTrafficFlagBus()) {
                        bindDelayTime(findRouteStation(data, feature.getEdgeId())?.departureDelayTime, binding, style)
                    }

                    time = rideOn?.property?.departureDatetime
                    if (time != null && StringUtils2.nonBlankOrNull(time) != null) {
                        binding.detailTransitTime.also {
                            it.text = DateTimeUtil.formatTime(time.toLong())
                            it.visibility = View.VISIBLE
                        }
                        binding.iconStartEnd.also {
                            it.setImageDrawable(ContextCompat.getDrawable(it.context, R.drawable.yt_ic_node_time_start))
                            it.visibility = View.VISIBLE
                        }
                    } else {
                        binding.detailTransitTime.visibility = View.GONE
                        binding.iconStartEnd.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Matches by edge id and takes the first route station that matches. A null id or no match
     * gives null, which bindDelayTime ignores.
     */
    private fun findRouteStation(data: RouteResult, edgeId: Int?): YTRouteStation? {
        edgeId ?: return null
        return data.route.routeStations.firstOrNull { it.edge?.property?.edgeId == edgeId }
    }

    /**
     * A bus balloon that is not a subsidiary shows the departure track of its own edge. A
     * subsidiary or walk balloon after a bus shows the arrival track of the previous edge. A track
     * without a parsable edge color hides the view, and every other case ends hidden.
     */
    private fun bindTrackNumber(
        feature: Rendering.RenderingFeature,
        prevFeature: Rendering.RenderingFeature?,
        edgeMap: HashMap<Int, NaviFeature.RouteInfo.Edge>,
        binding: RouteStationBinding
    ) {
        val rideOn = edgeMap[feature.getEdgeId()]
        val rideOff = edgeMap[prevFeature?.getEdgeId()]

        binding.trackNumber.also { trackNumberView ->
            if (feature.sectionType != Rendering.SectionType.TRANSFER_SUBSIDIARY && feature.isTrafficFlagBus()) {
                val departureTrackNumber = rideOn?.property?.departureTrackNumber

                if (departureTrackNumber != null) {
                    val text = context.getString(R.string.total_route_detail_list_departure_home_bus, departureTrackNumber)
                    val color = rideOn?.property?.color?.toColorInt()
                    if (color != null) {
                        ViewUtils.styleTextView(trackNumberView, null, null, color)
                        trackNumberView.text = text
                        trackNumberView.visibility = View.VISIBLE
                    } else {
                        trackNumberView.visibility = View.GONE
                    }
                    return
                }
            }

            if ((feature.sectionType == Rendering.SectionType.TRANSFER_SUBSIDIARY || feature.isTrafficFlagWalk())
                && prevFeature?.isTrafficFlagBus() == true) {
                val arrivalTrackNumber = rideOff?.property?.arrivalTrackNumber

                if (arrivalTrackNumber != null) {
                    val text = context.getString(R.string.total_route_detail_list_arrival_home_bus, arrivalTrackNumber)
                    val color = rideOff?.property?.color?.toColorInt()
                    if (color != null) {
                        ViewUtils.styleTextView(trackNumberView, null, null, color)
                        trackNumberView.text = text
                        trackNumberView.visibility = View.VISIBLE
                    } else {
                        trackNumberView.visibility = View.GONE
                    }
                    return
                }
            }

            trackNumberView.visibility = View.GONE
        }
    }

    /**
     * Sizes the top spacer and stores name, position and index on the binding so the delay
     * callback can redraw the same balloon. It then captures the view as a bitmap image and
     * appends a point feature that refers to that image by name. The name comes only from the
     * coordinates, so two balloons at one point share a name.
     */
    private fun addBalloon(
        topMarginRes: Int, position: NKLatLng, index: Int, style: Style, binding: RouteStationBinding
    ) {
        val name = "app-route-balloon${position.latitude}${position.longitude}"
        val layoutParams = binding.balloonContainer.layoutParams
        layoutParams.height = context.resources.getDimensionPixelSize(topMarginRes)
        binding.balloonContainer.layoutParams = layoutParams
        binding.name = name
        binding.latitude = position.latitude
        binding.longitude = position.longitude
        binding.index = index

        style.addImage(name, BitmapUtils.captureView(binding.balloonLayout, true))
        featureArrayBalloon.add(
            Feature.fromGeometry(Point.fromLngLat(position.longitude, position.latitude)).apply {
                addStringProperty("icon", name)
                // The negated index gives earlier sections larger values: index 2 gives -2, index
                // 5 gives -5.
                addNumberProperty("zIndex", index * -1)
            }
        )
        balloonSource.featureCollection(FeatureCollection.fromFeatures(featureArrayBalloon))
    }

    /**
     * Subsidiary and transfer balloons get quarter_base_margin as the spacer height, all others
     * short_base_margin.
     */
    private fun addBalloonWithMargin(hasSubsidiary: Boolean, position: NKLatLng, index: Int, style: Style, binding: RouteStationBinding) {
        addBalloon(if (hasSubsidiary) R.dimen.quarter_base_margin else R.dimen.short_base_margin, position, index, style, binding)
    }

    /**
     * Type for a middle feature. For a walk it is null if neither end station has a name,
     * WALK_PASS after another walk, and RIDE_OFF otherwise. For a vehicle it is RIDE_ON after a
     * walk and RIDE_TRANSFER otherwise.
     */
    private fun resolveSectionType(
        feature: Rendering.RenderingFeature,
        prevFeature: Rendering.RenderingFeature?,
        edgeMap: HashMap<Int, NaviFeature.RouteInfo.Edge>,
        stationMap: HashMap<String, Dictionary.Station>
    ): Rendering.SectionType? {
        return if (feature.isTrafficFlagWalk()) {
            val edge = edgeMap[feature.getEdgeId()]
            val start = stationMap[edge?.vertexs?.get(0)?.property?.station?.target]
            val end = stationMap[edge?.vertexs?.get(1)?.property?.station?.target]

            if (start?.name.isNullOrEmpty() && end?.name.isNullOrEmpty()) null
            else if (prevFeature?.isTrafficFlagWalk() == true) Rendering.SectionType.WALK_PASS
            else Rendering.SectionType.RIDE_OFF
        } else {
            if (prevFeature?.isTrafficFlagWalk() == true) Rendering.SectionType.RIDE_ON
            else Rendering.SectionType.RIDE_TRANSFER
        }
    }

    /**
     * No edge color means no local icon at all. mutate() gives this drawable its own state, so the
     * tint does not carry over to other uses of the same resource. Ferry and airplane always use a
     * fixed color, and a transparent edge color falls back to the default color.
     */
    private fun createIconDrawable(context: Context, feature: Rendering.RenderingFeature, colorInt: Int?): Drawable? {
        colorInt ?: return null
        return ContextCompat.getDrawable(context, getTrafficIconRes(feature))?.mutate()?.apply {
            if (feature.isTrafficFlagFerry() || feature.isTrafficFlagAirPlane()) {
                setTint(ContextCompat.getColor(context, R.color.yt_extended_limited_routing_transit_other_ui2021))
            } else if (colorInt != Color.TRANSPARENT) {
                setTint(colorInt)
            } else {
                setTint(ContextCompat.getColor(context, R.color.yt_extended_limited_routing_transit_default_ui2021))
            }
        }
    }

    // 種別 "2" のゲート名を返す。isPrev のときはゲート一覧を逆順に探す
    private fun findGateName(edge: NaviFeature.RouteInfo.Edge, isPrev: Boolean): String? {
        // The first gate of type "2" in the chosen order wins; a null gate list or no match gives
        // null.
        edge.property?.gateList?.let { gateList ->
            for (list in if (isPrev) gateList.reversed() else gateList) {
                list?.gate?.forEach { gate ->
                    if (gate.type == "2") return gate.name
                }
            }
        }
        return null
    }

    /**
     * The order of checks matters: walk, airplane and ferry are tested before bus and train. Bus
     * uses the express icon when bit 0x20 of the flag is set, bullet or limited trains use the
     * shinkansen icon when bit 1 is set, and other trains use the express icon when bit 8 is set.
     * A null flag gives the plain train icon.
     */
    private fun getTrafficIconRes(feature: Rendering.RenderingFeature) =
        feature.getTrafficFlag()?.let { flag ->
            when {
                feature.isTrafficFlagWalk() -> R.drawable.yt_ic_mobility_walk_fill
                feature.isTrafficFlagAirPlane() -> R.drawable.yt_ic_mobility_airplane_fill
                feature.isTrafficFlagFerry() -> R.drawable.yt_ic_mobility_ferry_fill
                feature.isTrafficFlagBus() -> if ((flag and 0x20) != 0) R.drawable.yt_ic_mobility_bus_express_fill else R.drawable.yt_ic_mobility_bus_fill
                feature.isTrafficFlagTrainBulletOrLimited() -> if ((flag and 1) != 0) {
                    R.drawable.yt_ic_mobility_shinkansen_fill
                } else {
                    R.drawable.yt_ic_mobility_express_fill
                }
                else -> if ((flag and 8) != 0) R.drawable.yt_ic_mobility_express_fill else R.drawable.yt_ic_mobility_train_fill
            }
        } ?: R.drawable.yt_ic_mobility_train_fill

    private fun View.applyTopMargin(margin: Int) {
        // The cast needs margin layout params from the parent; assigning the params back makes the
        // new margin take effect.
        val layoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = margin
        this.layoutParams = layoutParams
    }

    // 9 桁の 10 進数 (RRRGGGBBB) を "#rrggbb" 形式に変換して色に変換する
    private fun String?.toColorInt(): Int? {
        this ?: return null
        val colorCode = try {
            this.toInt()
        } catch (e: NumberFormatException) {
            return null
        }
        // Worked example: "255128000" pads to itself, splits into 255, 128 and 000, and becomes
        // "#ff8000". A null receiver or a non-integer string gives null.
        val digits = String.format("%09d", colorCode)
        val rgb = Array(3) { i ->
            String.format("%02x", digits.substring(i * 3, i * 3 + 3).toInt())
        }
        return Color.parseColor(StringBuilder("#").append(rgb[0]).append(rgb[1]).append(rgb[2]).toString())
    }

    private fun TextView.setStrikeThrough(isStrikeThrough: Boolean){
        // Sets or clears only the strike-through bit and leaves the other paint flags as they are.
        paintFlags = if (isStrikeThrough) {
            this.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            this.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
    }
}
