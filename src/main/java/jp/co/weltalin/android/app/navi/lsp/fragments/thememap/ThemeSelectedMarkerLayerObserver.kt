/*
 * Shows a single marker for the selected theme POI and moves the camera to it, leaving per-UI-type
 * details to an injector. attachActivity picks the injector; onStyleApplied then gets the marker
 * layer and view models from it and subscribes to the selection and the filtered results, and
 * onStyleRemoved unsubscribes. Each selection change filters the marker layer, animates the camera
 * to a non-null feature and tells the injector. When filtered results no longer hold the selected
 * gid, the selection is cleared, which loops back through onChanged with null. Scale gestures and
 * animation callbacks manage a temporary zoom focal point at the camera center.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import android.animation.Animator
import android.animation.ValueAnimator
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mapbox.android.gestures.StandardScaleGestureDetector
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.plugin.animation.CameraAnimationsLifecycleListener
import com.mapbox.maps.plugin.animation.CameraAnimatorType
import com.mapbox.maps.plugin.gestures.OnScaleListener
import com.mapbox.maps.plugin.gestures.addOnScaleListener
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.gestures.removeOnScaleListener
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemePoiFeature
import jp.co.weltalin.android.app.navi.lsp.thememap.coupon.CouponThemeMapPresenter
import jp.co.weltalin.android.app.navi.lsp.thememap.themecreator.ThemeMassSelectedMarkerLayerObserverInjector
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeFiltersViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeSelectedViewModel
import jp.co.weltalin.android.maps.mapcore.CameraController
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.MapPadding
import jp.co.weltalin.android.maps.mapcore.observers.MapStyleObserver

class ThemeSelectedMarkerLayerObserver(loader: MapLoader) : MapStyleObserver(loader),
    Observer<ThemePoiFeature?>, CameraAnimationsLifecycleListener, OnScaleListener, Animator.AnimatorListener {
    /**
     * Set in attachActivity only for ramen, coupon and theme mass UI types; the style callbacks
     * use it, so one of those types must be active then.
     */
    private lateinit var injector: ThemeSelectedMarkerInjector
    /**
     * Null when the injector supplies no layer; the safe calls then skip all marker updates.
     */
    private var markerLayer: SymbolLayer? = null
    private var filtersViewModel: ThemeFiltersViewModel? = null
    /**
     * Selected-feature view model from the injector, assigned in onStyleApplied and read by the
     * selection and filter callbacks.
     */
    private lateinit var jalroNex: ThemeSelectedViewModel
    private val mapMoveRequestViewModel: Lazy<LocationViewModel2> = lazy {
        ViewModelProviders.of(loader.activity)
            .get(LocationViewModel2::class.java)
    }
    /**
     * True only while this class owns the gesture focal point, so resets never clear a focal point
     * set elsewhere.
     */
    private var focalPointApplied: Boolean = false
    private val filteredDataObserver = Observer<List<Feature>?> { data -> onFilteredResult(data) }

    private fun getMapMoveRequestViewModel(): LocationViewModel2 {
        return mapMoveRequestViewModel.value
    }

    private fun moveCameraToSelected() {
        val map: MapboxMap = loader.mapboxMap ?: return
        val feature = selectedFeature ?: return
        getMapMoveRequestViewModel().resetLocationMode()
        val paddingRect = MapPadding.getPaddingRect(map)
        injector.setVisibleBounds(paddingRect)
        val coordinatePoint: Point = Point.fromLngLat(feature.lon, feature.lat)
        val pixel: ScreenCoordinate = map.pixelForCoordinate(coordinatePoint)
        val cameraOptionsBuilder = CameraOptions.Builder()
        // Example: with a padding rect from (0,200) to (1080,1600), a pin at pixel (500,900) keeps
        // the current center, while one at (500,1800) recenters on the pin.
        if (paddingRect.contains(pixel.x.toFloat(), pixel.y.toFloat())) {
            // The coordinate is within visible area
            cameraOptionsBuilder.center(getCameraCenterCoordinate(map))
        } else {
            // The coordinate is not within area visible
            cameraOptionsBuilder.center(Point.fromLngLat(feature.lon, feature.lat))
        }
        // Runs after the center choice, so the injector can add or override any option on the
        // builder.
        injector.applyCameraOptions(cameraOptionsBuilder)
        // This object goes in as a listener; its end and cancel callbacks reset the focal point.
        CameraController.animateCamera(
            map,
            cameraOptionsBuilder.build(),
            true,
            this,
            false,
        )
    }

    /**
     * Round-trips the camera center through screen pixels, returning the current center as
     * re-projected by the map.
     */
    private fun getCameraCenterCoordinate(map: MapboxMap): Point {
        val center: Point = map.cameraState.center
        val cameraCenter: ScreenCoordinate = map.pixelForCoordinate(center)
        val pixel: ScreenCoordinate = ScreenCoordinate(cameraCenter.x, cameraCenter.y)
        val coordinate: Point = map.coordinateForPixel(pixel)
        return coordinate
    }

    /**
     * A null gid hides the marker layer; otherwise only the feature with that gid, e.g. "A12", is
     * shown.
     */
    private fun updateMarkerFilter(gid: String?) {
        if (gid == null) {
            markerLayer?.visibility(Visibility.NONE)
        } else {
            markerLayer?.visibility(Visibility.VISIBLE)
            markerLayer?.filter(Expression.eq(Expression.get("gid"), Expression.literal(gid)))
        }
    }

    // If the current feature isn't in the filtered set, clear the feature
    private fun onFilteredResult(features: List<Feature>?) {
        // A null list counts as no match; otherwise a feature matches when its gid property string
        // equals the selected gid.
        val thisFeature: Feature? = if (features == null) null else features.find { feature ->
            feature.properties()?.get("gid")?.asString == jalroNex.data.value?.gid
        }
        if (thisFeature == null) {
            // Writing null only when a selection exists avoids a redundant emission; the write
            // notifies onChanged(null), which hides the marker.
            if (jalroNex.data.value != null) {
                jalroNex.data.value = null
            }
        }
    }

    private var selectedFeature: ThemePoiFeature? = null

    override fun onChanged(feature: ThemePoiFeature?) {
        // Stored first because moveCameraToSelected reads selectedFeature; a null selection hides
        // the marker and skips the camera move.
        selectedFeature = feature
        updateMarkerFilter(feature?.gid)
        moveCameraToSelected()
        injector.onSelectionChanged(feature, loader)
    }

    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        resetFocalPoint()
    }

    override fun onAnimationCancel(animation: Animator) {
        resetFocalPoint()
    }

    override fun onAnimationRepeat(animation: Animator) {}

    private fun resetFocalPoint() {
        if (focalPointApplied) {
            focalPointApplied = false
            loader.mapView.gestures.focalPoint = null
        }
    }

    /**
     * Clears a focal point left by an earlier gesture, then anchors a one-pointer scale at the
     * camera center pixel, leaving multi-pointer scaling on its own focus.
     */
    override fun onScaleBegin(detector: StandardScaleGestureDetector) {
        resetFocalPoint()
        if (detector.pointersCount == 1) {
            if (loader.mapView.gestures.focalPoint == null) {
                loader.mapView.gestures.focalPoint =
                    loader.mapboxMap.pixelForCoordinate(
                        loader.mapboxMap.cameraState.center
                    )
                focalPointApplied = true
            }
        }
    }

    override fun onScale(detector: StandardScaleGestureDetector) {}
    override fun onScaleEnd(detector: StandardScaleGestureDetector) {
        resetFocalPoint()
    }
    override fun attachActivity(activity: FragmentActivity) {
        val mapUiTypeLiveData =
            ViewModelProviders.of(loader.activity).get(
                MapUiViewModel::class.java
            ).getUiType()
        // Read once; a later UI type change needs another attachActivity call.
        if (mapUiTypeLiveData.value === MapUiType.RAMEN_MAP) {
            injector = RamenSelectedMarkerLayerObserverInjector(loader)
        } else if (mapUiTypeLiveData.value === MapUiType.COUPON_MAP) {
            injector = CouponThemeMapPresenter(loader)
        } else if (mapUiTypeLiveData.value === MapUiType.THEME_MASS_MAP) {
            injector = ThemeMassSelectedMarkerLayerObserverInjector(loader)
        }
    }

    override fun onStyleRemoved(mapboxMap: MapboxMap, style: Style) {
        jalroNex.data.removeObserver(this)
        filtersViewModel?.filteredData?.removeObserver(filteredDataObserver)
        mapboxMap.removeOnScaleListener(this)
        injector.onStyleDetached(mapboxMap, style)
    }

    override fun onStyleApplied(mapboxMap: MapboxMap, style: Style) {
        // The layer is created before subscribing because observe delivers the current selection
        // at once, and updateMarkerFilter needs the layer.
        markerLayer = injector.createMarkerLayer(style)

        filtersViewModel = injector.getFiltersViewModel(loader.activity)
        jalroNex = injector.getSelectedViewModel(loader.activity)
        jalroNex.data.observe(this, this)
        filtersViewModel?.filteredData?.observe(this, filteredDataObserver)
        // Registers the scale listener that sets and clears the one-pointer focal point.
        mapboxMap.addOnScaleListener(this)
        injector.onStyleAttached(mapboxMap, style, markerLayer)
    }

    override fun onAnimatorStarting(
        type: CameraAnimatorType,
        animator: ValueAnimator,
        name: String?
    ) {
    }

    override fun onAnimatorInterrupting(
        type: CameraAnimatorType,
        runningAnimator: ValueAnimator,
        runningName: String?,
        newAnimator: ValueAnimator,
        newName: String?
    ) {
    }

    /**
     * Camera animator end and cancel also release the focal point.
     */
    override fun onAnimatorEnding(type: CameraAnimatorType, animator: ValueAnimator, name: String?) {
        resetFocalPoint()
    }

    override fun onAnimatorCancelling(
        type: CameraAnimatorType,
        animator: ValueAnimator,
        name: String?
    ) {
        resetFocalPoint()
    }
}
