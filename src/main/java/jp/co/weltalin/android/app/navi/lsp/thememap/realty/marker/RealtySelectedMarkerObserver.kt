/*
 * Draws and maintains the map overlays for the selected realty marker: a circle, distance labels,
 * a walking route to the nearest station and a label filtered to that marker. The MapStyleObserver
 * lifecycle drives it: onStyleApplied adds sources, then layers, then registers LiveData observers
 * and a scale listener, and onStyleRemoved undoes all of that. Each selection change reaches
 * onChanged, which stores the feature, moves the camera, refreshes the sources, filters the label
 * and starts a station request. During a scale gesture with one pointer the gesture focal point is
 * pinned to the camera centre, and it is released when camera animations end or are cancelled.
 */
package jp.co.weltalin.android.app.navi.lsp.thememap.realty.marker

import android.animation.Animator
import android.animation.ValueAnimator
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mapbox.android.gestures.StandardScaleGestureDetector
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.generated.Expression.Companion.eq
import com.mapbox.maps.extension.style.expressions.generated.Expression.Companion.get
import com.mapbox.maps.extension.style.expressions.generated.Expression.Companion.literal
import com.mapbox.maps.extension.style.layers.LayerUtils
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.plugin.animation.CameraAnimationsLifecycleListener
import com.mapbox.maps.plugin.animation.CameraAnimatorType
import com.mapbox.maps.plugin.gestures.GesturesUtils
import com.mapbox.maps.plugin.gestures.OnScaleListener
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles
import jp.co.weltalin.android.app.navi.lsp.map.feature.RealtyPoiFeature
import jp.co.weltalin.android.app.navi.lsp.models.StationSearchModel
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapFilterViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.RealtyJalroNex
import jp.co.weltalin.android.maps.mapcore.CameraController
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.MapPadding
import jp.co.weltalin.android.maps.mapcore.MapStyle
import jp.co.weltalin.android.maps.mapcore.observers.MapStyleObserver
import mapstyle.MapStyleViewModel
import rx.Subscription

/**
 * One instance plays several roles: it is the Observer of jalroNex.data, the scale listener and
 * the lifecycle owner passed to observe(), and it is handed to CameraController as a callback
 * target.
 */
internal class RealtySelectedMarkerObserver(loader: MapLoader) : MapStyleObserver(loader),
    Observer<RealtyPoiFeature?>, CameraAnimationsLifecycleListener, OnScaleListener, Animator.AnimatorListener {

    private var currentStyle: MapStyle? = null
    private val circleSource by lazy { SelectedMarkerCircleSource() }
    private val distanceSource by lazy { SelectedMarkerDistanceSource() }
    private val routeSource by lazy { SelectedMarkerWalkRouteSource() }
    private val circleLayer by lazy { SelectedMarkerCircleLayer(loader.activity, circleSource, mapStyleViewModel) }
    private val distanceLabelLayer by lazy { SelectedMarkerDistanceLayer(loader.activity, distanceSource, mapStyleViewModel) }
    private val walkRouteLayer by lazy { SelectedMarkerWalkRouteLayers(loader.activity, routeSource, mapStyleViewModel) }
    /**
     * True only while this class set the gestures focal point, so resetFocalPoint never clears a
     * focal point set elsewhere.
     */
    private var focalPointSet = false
    /**
     * Latest value from onChanged; updateCamera and updateLabelFilter read it instead of taking a
     * parameter.
     */
    private var selectedFeature: RealtyPoiFeature? = null
    private val jalroNex by lazy { ViewModelProviders.of(loader.activity)[RealtyJalroNex::class.java] }
    private val mapMoveRequestViewModel by lazy { ViewModelProviders.of(loader.activity)[LocationViewModel2::class.java] }
    private val mapStyleViewModel by lazy { ViewModelProviders.of(loader.activity)[MapStyleViewModel::class.java] }
    private val filtersViewModel by lazy { ViewModelProviders.of(loader.activity)[MapFilterViewModel::class.java] }

    // Kept as fields so the same instances can be removed again
    private val filteredDataObserver = Observer<List<Feature>?> { clearSelectionIfMissing(it) }
    private val styleChangeObserver = Observer<MapStyle?> { updateStyle(it) }

    /**
     * Found by id in onStyleApplied; if the style has no such symbol layer it stays null and the
     * safe calls skip label updates.
     */
    private var labelLayer: SymbolLayer? = null
    /**
     * The pending station request, unsubscribed before each new one.
     */
    private var subscription: Subscription? = null

    private fun resetFocalPoint() {
        if (focalPointSet) {
            focalPointSet = false
            GesturesUtils.getGestures(loader.mapView).focalPoint = null
        }
    }

    private fun updateCamera() {
        val mapboxMap = loader.mapboxMap
        val feature = selectedFeature
        // With no selection the camera stays where it is.
        if (feature == null) {
            return
        }
        mapMoveRequestViewModel.resetLocationMode()
        val safeAreaRect = MapPadding.getPaddingRect(mapboxMap)
        // Cuts 300dp off the bottom of the padded area, so a marker in that strip counts as
        // outside. For example, if the bottom edge is at 1800px and 300dp is 900px, it moves to
        // 900px, and a marker at y=1200 is then recentred.
        safeAreaRect.bottom -= ScreenUtils.dpToPx(300).toFloat()
        val locationPoint = Point.fromLngLat(feature.lon, feature.lat)
        val pixelForCoordinate = mapboxMap.pixelForCoordinate(locationPoint)
        // A marker already inside the area keeps the current centre; otherwise the camera centres
        // on the marker.
        val cameraOptions = if (safeAreaRect.contains(pixelForCoordinate.x.toFloat(), pixelForCoordinate.y.toFloat())) {
            CameraOptions.Builder()
                .center(centerCoordinate(mapboxMap))
                .build()
        } else {
            CameraOptions.Builder()
                .center(Point.fromLngLat(feature.lon, feature.lat))
                .build()
        }
        // This instance is passed along, and its animation end and cancel callbacks release the
        // pinned focal point.
        CameraController.animateCamera(mapboxMap, cameraOptions, true, this,false)
    }

    /**
     * Round-trips the camera centre through screen pixels and returns the coordinate found at that
     * pixel.
     */
    private fun centerCoordinate(map: MapboxMap): Point {
        val point = map.cameraState.center
        val center =  map.pixelForCoordinate(point).let { ScreenCoordinate(it.x, it.y) }
        return map.coordinateForPixel(center)
    }

    private fun updateLabelFilter(gid: String?) {
        // A null gid hides the layer; otherwise the filter shows only the feature whose gid
        // property matches.
        if (gid == null) {
            labelLayer?.visibility(Visibility.NONE)
        } else {
            labelLayer?.visibility(Visibility.VISIBLE)
            labelLayer?.filter(eq(get(KEY_GID), literal(gid)))
        }
        updateNearestStation(selectedFeature)
    }

    private fun updateNearestStation(feature: RealtyPoiFeature?) {
        // Clear the walking route when nothing is selected, otherwise cancel the previous station request
        if(feature == null) {
            subscription?.unsubscribe()
            routeSource.updateWalkRoute(null, loader, loader.mapboxMap.style)
            return
        }
        // Unsubscribing stops a late response for an earlier feature from replacing the route.
        // Errors are printed and the current route is cleared.
        subscription?.unsubscribe()
        subscription = StationSearchModel()
                .request(feature.lat, feature.lon)
                .subscribe({ res ->
                    routeSource.updateWalkRoute(res, loader, loader.mapboxMap.style)
                }, { throwable ->
                    throwable.printStackTrace()
                    routeSource.updateWalkRoute(null, loader, loader.mapboxMap.style)
                })
    }

    // If the filtered data does not contain the selected marker, clear the selected marker
    private fun clearSelectionIfMissing(features: List<Feature>?) {
        // Matches each feature's gid property against the gid of the current selection in
        // jalroNex.
        val selectedFeature = features?.find {
            it.properties()?.get(KEY_GID)?.asString == jalroNex.data.value?.gid
        }
        // A null or empty list, or no match, clears the selection.
        if (selectedFeature == null) {
            // Because this instance observes jalroNex.data, setting null re-enters onChanged,
            // which clears the overlays.
            jalroNex.data.value = null
        }
    }

    private fun updateStyle(style: MapStyle?) {
        // An unchanged style does no work.
        if (currentStyle == style) {
            return
        }
        val isSuppportedStyle = style == MapStyles.THEME_LIGHT_MODE_MANSION || style == MapStyles.THEME_PHOTO_MANSION

        // Only the two mansion styles are recorded and recoloured. Any other style leaves
        // currentStyle as it was, so returning later to the recorded style hits the early return
        // above.
        if (isSuppportedStyle) {
            currentStyle = style
            circleLayer.updateColor()
            distanceLabelLayer.updateColors()
            walkRouteLayer.updateColors()
        }
    }

    override fun onAnimationRepeat(animation: Animator?) {}
    override fun onAnimationEnd(animation: Animator?) {
        resetFocalPoint()
    }

    override fun onAnimationCancel(animation: Animator?) {
        resetFocalPoint()
    }

    override fun onAnimationStart(animation: Animator?) {}

    override fun onStarted() {
        super.onStarted()
        // Seeds the style so that the first emission of the same style, delivered after
        // registration, does not recolour.
        currentStyle = mapStyleViewModel.mapStyle.value
    }

    override fun onStyleRemoved(map: MapboxMap, style: Style) {
        // Layers are removed before the sources they read, which is the reverse of the add order.
        circleLayer.removeFromStyle(style)
        distanceLabelLayer.removeFromStyle(style)
        walkRouteLayer.removeFromStyle(style)
        circleSource.removeFromStyle(style)
        distanceSource.removeFromStyle(style)
        routeSource.removeFromStyle(style)

        // Unregistering here keeps a later onStyleApplied from adding a second registration of
        // each observer.
        jalroNex.data.removeObserver(this)
        filtersViewModel.filteredData.removeObserver(filteredDataObserver)
        mapStyleViewModel.mapStyle.removeObserver(styleChangeObserver)
        GesturesUtils.removeOnScaleListener(map, this)
    }

    override fun onStyleApplied(map: MapboxMap, style: Style) {
        // Looked up on every style application, because the layer belongs to the new style.
        labelLayer = LayerUtils.getLayer(style, LAYER_SELECTED) as? SymbolLayer

        // Add sources
        circleSource.addToStyle(style)
        distanceSource.addToStyle(style)
        routeSource.addToStyle(style)

        // Add layers after their sources
        circleLayer.addToStyle(style)
        distanceLabelLayer.addToStyle(style)
        walkRouteLayer.addToStyle(style)

        // Register other event source
        jalroNex.data.observe(this, this)
        filtersViewModel.filteredData.observe(this, filteredDataObserver)
        mapStyleViewModel.mapStyle.observe(this, styleChangeObserver)

        // Add gesture listener
        GesturesUtils.addOnScaleListener(map, this)
    }

    override fun onChanged(feature: RealtyPoiFeature?) {
        // Must be set first, since updateCamera and updateLabelFilter read the field rather than
        // the argument.
        this.selectedFeature = feature
        updateCamera()
        circleSource.updateCircles(feature, loader)
        distanceSource.updateCircles(feature, loader)
        updateLabelFilter(feature?.gid)
        updateNearestStation(feature)
    }

    // OnScaleListener
    override fun onScale(detector: StandardScaleGestureDetector) {
        // Do nothing
    }

    override fun onScaleBegin(detector: StandardScaleGestureDetector) {
        // Releases any focal point left by an earlier gesture before deciding again.
        resetFocalPoint()
        // With one pointer, and only if nothing else set a focal point, scaling pivots on the
        // pixel of the camera centre; focalPointSet records that this class owns it.
        if (detector.getPointersCount() == 1 && GesturesUtils.getGestures(loader.mapView).focalPoint == null) {
            GesturesUtils.getGestures(loader.mapView).focalPoint = loader.mapboxMap.pixelForCoordinate(loader.mapboxMap.cameraState.center)
            focalPointSet = true
        }
    }

    override fun onScaleEnd(detector: StandardScaleGestureDetector) {
        // Do nothing
    }

    override fun onAnimatorInterrupting(type: CameraAnimatorType, runningAnimator: ValueAnimator, runningAnimationName: String?, newAnimator: ValueAnimator, newAnimationName: String?) {
        // Do nothing
    }

    /**
     * A cancelled camera animator also releases the pinned focal point.
     */
    override fun onAnimatorCancelling(type: CameraAnimatorType, animator: ValueAnimator, animationName: String?) {
        resetFocalPoint()
    }

    override fun onAnimatorStarting(type: CameraAnimatorType, animator: ValueAnimator, animationName: String?) {
        // Do nothing
    }

    /**
     * An ending camera animator releases the focal point as well, so the next gesture starts
     * unpinned.
     */
    override fun onAnimatorEnding(type: CameraAnimatorType, animator: ValueAnimator, animationName: String?) {
        resetFocalPoint()
    }

    companion object {
        /**
         * The feature property used both for the label filter and for matching filtered data
         * against the selection.
         */
        private const val KEY_GID = "gid"
        private const val LAYER_SELECTED = "realestate-labels-selected"
    }
}
