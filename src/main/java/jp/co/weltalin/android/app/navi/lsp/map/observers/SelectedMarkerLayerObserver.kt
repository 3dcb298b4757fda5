/*
 * Keeps the selected-marker source and layer in the map style, redraws the marker whenever the
 * selected marker changes, and moves the camera so the marker stays inside the padded viewport.
 * onStyleApplied adds the source and layer, starts observing jalroNex.data, and registers the
 * scale and touch listeners; onStyleRemoved undoes each of these. onChanged stores the marker,
 * updates the feature and calls adjustPosition, which is also called from onStarted whenever
 * jalroNex.adjustPositionMode changes. adjustPosition either sets the pending floor at once or
 * animates the camera with this object as listener, and onAnimationEnd sets the floor.
 * focalPointSet records whether this class set the gesture focal point, so that only that focal
 * point is cleared.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.map.floor.FloorNavigationViewModel
import app.selectedmarker.SelectedMarker
import com.mapbox.android.gestures.StandardScaleGestureDetector
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.Style
import com.mapbox.maps.plugin.animation.CameraAnimationsLifecycleListener
import com.mapbox.maps.plugin.animation.CameraAnimatorType
import com.mapbox.maps.plugin.gestures.OnScaleListener
import com.mapbox.maps.plugin.gestures.addOnScaleListener
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.gestures.removeOnScaleListener
import jp.co.weltalin.android.app.navi.lsp.map.markers.selected.SelectedMarkerLayer
import jp.co.weltalin.android.app.navi.lsp.map.markers.selected.SelectedMarkerSource
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteDisplayViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.selectedmarker.AdjustPositionMode
import jp.co.weltalin.android.app.navi.lsp.views.poimarker.PoiMarkerTextView
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.maps.mapcore.CameraController
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.MapPadding
import jp.co.weltalin.android.maps.mapcore.observers.MapStyleObserver
import jalronex.MarkerViewModel

internal class SelectedMarkerLayerObserver(loader: MapLoader) : MapStyleObserver(loader),
    Observer<SelectedMarker?>, CameraAnimationsLifecycleListener, OnScaleListener,
    Animator.AnimatorListener, View.OnTouchListener {

    private val source by lazy {
        SelectedMarkerSource()
    }

    private val layer by lazy {
        SelectedMarkerLayer(
            loader.activity,
            source
        )
    }

    private val jalroNex: MarkerViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(MarkerViewModel::class.java)
    }

    /**
     * The last value passed to onChanged; null means no marker is selected, and adjustPosition
     * then returns early.
     */
    private var selectedMarker: SelectedMarker? = null

    private val mapMoveRequestViewModel: LocationViewModel2 by lazy {
        ViewModelProviders.of(loader.activity).get(LocationViewModel2::class.java)
    }

    private val selectFloorViewModel: FloorNavigationViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(FloorNavigationViewModel::class.java)
    }

    private val navigationViewModel: RouteDisplayViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(RouteDisplayViewModel::class.java)
    }

    /**
     * Read once at construction as a pixel dimension; onTouch applies it only when the detector's
     * threshold is still 0.
     */
    private val moveThreshold = loader.activity.resources.getDimension(R.dimen.move_threshold)
    /**
     * True only while the gesture focal point is one that onScaleBegin set; resetFocalPoint uses
     * it to avoid clearing focal points set elsewhere.
     */
    private var focalPointSet = false

    private val poiMarkerTextView by lazy {
        PoiMarkerTextView(loader.activity)
    }

    /**
     * Example with a padded rect of 0..1000 by 0..2000 and a 40x60 icon: the inset rect is 40..960
     * by 60..1940. A marker at x=500 needs no pan, so only the floor is set. At x=980 it is inside
     * the full rect, so computeCenter shifts the camera by one icon width. At x=1200 the camera
     * centres on the marker.
     */
    private fun adjustPosition(mode: AdjustPositionMode?) {
        if (mode == null) {
            return
        }

        val map = loader.mapboxMap ?: return

        // 左パネル表示要求中なら解除して何もしない
        if (navigationViewModel.showLeftPanel.value == true) {
            navigationViewModel.showLeftPanel.setValue(false)
            return
        }

        // The floor push and the camera move both need the marker's coordinates, so nothing
        // happens without a selection.
        val m = selectedMarker ?: return

        mapMoveRequestViewModel.resetLocationMode()

        val paddedRect = MapPadding.getPaddingRect(map)
        // マーカーの大きさ分、縮める
        val vw = source.getIconSize().width.toFloat()
        val vh = source.getIconSize().height.toFloat()
        // Shrinks every edge by the icon size, so a marker near an edge counts as outside and
        // triggers a pan.
        paddedRect.inset(vw, vh)

        val point = Point.fromLngLat(m.lng, m.lat)

        // マーカーの画面上の位置
        val screen = map.pixelForCoordinate(point)

        val forceMode = mode == AdjustPositionMode.MOVE_AND_ZOOM
        // A zoom below 16 in MOVE_AND_ZOOM mode forces both a pan and a zoom to 16. At zoom 16 or
        // higher, MOVE_AND_ZOOM behaves like any other mode.
        val forceZoom = forceMode && map.cameraState.zoom < 16

        val needPanToMarker = (
            !paddedRect.contains(screen.x.toFloat(), screen.y.toFloat()) ||
                forceZoom
            )
        if (!needPanToMarker) {
            // マーカーがpaddedRect（左右にせり出さないように縮めた)中にあるため、
            // パンはしないが位置決め時には階を動かしておく
            m.floor?.let {
                selectFloorViewModel.pendingFloor.setValue(it)
            }
            return
        }

        // マーカーの大きさ分、元に戻す
        // 比較のためpaddedRectを再度使うときは、insetで縮めてね
        paddedRect.inset(-vw, -vh)

        val builder = CameraOptions.Builder()

        // スクリーン内であれば、はみ出し分だけ移動する
        if (!forceZoom && paddedRect.contains(screen.x.toFloat(), screen.y.toFloat())) {
            // computeCenter compares against the shrunken bounds, so the rect must be inset again
            // before the call.
            paddedRect.inset(vw, vh) // vw,vh分、縮める
            builder.center(computeCenter(paddedRect, screen, map))
        } else {
            builder.center(Point.fromLngLat(m.lng, m.lat))
        }

        // ズーム
        if (forceZoom) {
            // 最小ズーム指定
            builder.zoom(16.0)
        }

        val cameraOptions = builder.build()

        // The floor is not set here; it is set later from onAnimationEnd.
        CameraController.animateCamera(map, cameraOptions, animated = true, listener = this)
    }

    /**
     * マーカーがはみ出さないようにするための移動先を計算する
     */
    private fun computeCenter(
        bounds: RectF,
        point: ScreenCoordinate,
        map: MapboxMap
    ): Point {

        // Each axis moves the camera centre by one icon size toward the side the marker overflows.
        // The sign follows the overflow: left or top gives a negative offset, and right or bottom
        // gives a positive one. Either way the marker moves toward the middle of the screen.
        val dx = when {
            bounds.left > point.x -> {
                -source.getIconSize().width.toDouble()
            }
            bounds.right < point.x -> {
                source.getIconSize().width.toDouble()
            }
            else -> 0.0
        }

        val dy = when {
            // マーカー足元が、境界上端座標(bounds.top)より上
            bounds.top > point.y -> {
                -source.getIconSize().height.toDouble()
            }
            // マーカー足元が、境界下端座標(bounds.bottom)より下
            bounds.bottom < point.y -> {
                source.getIconSize().height.toDouble()
            }
            else -> 0.0
        }

        // The offset is applied to the current camera centre in pixels and converted back to a
        // coordinate. The zoom is unchanged, so one pixel offset equals one icon size on screen.
        val screen =
            map.pixelForCoordinate(map.cameraState.center)

        val nextScreen = ScreenCoordinate((screen.x + dx), (screen.y + dy))
        return map.coordinateForPixel(nextScreen)
    }

    /**
     * Clears the focal point only when this class set it. This keeps zoom anchoring from
     * onScaleBegin from outlasting the next camera animation or scale gesture.
     */
    private fun resetFocalPoint() {
        if (focalPointSet) {
            focalPointSet = false
            loader.mapView.gestures.focalPoint = null
        }
    }

    override fun onChanged(m: SelectedMarker?) {
        selectedMarker = m

        // Without a loaded style the feature update is skipped, but the camera adjustment below
        // still runs.
        loader.mapboxMap.style?.let {
            source.updateFeature(loader.activity, m, it, poiMarkerTextView)
        }

        adjustPosition(m?.adjustPositionMode)
    }

    override fun onAnimatorStarting(
        type: CameraAnimatorType,
        animator: ValueAnimator,
        interruptsAnimations: String?
    ) {
        // アニメーション開始直前に呼び出されます。
    }

    override fun onAnimatorInterrupting(
        type: CameraAnimatorType,
        runningAnimator: ValueAnimator,
        interruptsNames: String?,
        newAnimator: ValueAnimator,
        interruptedNames: String?
    ) {
        // 他のアニメーションが現在のアニメーションを中断する直前に呼び出されます。
    }

    override fun onAnimatorCancelling(
        type: CameraAnimatorType,
        animator: ValueAnimator,
        interruptedBy: String?
    ) {
        // A cancelled animation would otherwise leave the centre-based focal point in place for
        // later gestures.
        resetFocalPoint()
    }

    override fun onAnimatorEnding(
        type: CameraAnimatorType,
        animator: ValueAnimator,
        interruptedBy: String?
    ) {
        // アニメーションが完成した（または中断された）後に呼び出されます。
        resetFocalPoint()
    }

    // ---------------------------------
    // floorChange push
    // ---------------------------------
    override fun onAnimationEnd(animator: Animator?) {
        // Uses the marker current at the end of the animation, which may differ from the one that
        // started it if onChanged ran in between.
        selectedMarker?.floor?.let {
            selectFloorViewModel.pendingFloor.setValue(it)
        }
    }

    override fun onAnimationStart(p0: Animator?) {
    }

    override fun onAnimationCancel(p0: Animator?) {
    }

    override fun onAnimationRepeat(p0: Animator?) {
    }

    // --------------------------------
    // ScaleListener
    // --------------------------------
    override fun onScaleBegin(detector: StandardScaleGestureDetector) {
        // A focal point that this class set and no animation cleared is cleared on every scale
        // start. One set by others is left as is and not marked as ours.
        resetFocalPoint()

        // With a single pointer, the zoom is anchored at the camera centre rather than under the
        // finger. This happens only if no one else has set a focal point.
        if (detector.getPointersCount() == 1) {
            loader.mapView.gestures.let {
                if (it.focalPoint == null) {
                    // 表示中心基準にする
                    it.focalPoint =
                        loader.mapboxMap.pixelForCoordinate(loader.mapboxMap.cameraState.center)
                    focalPointSet = true
                }
            }
        }
    }

    override fun onScaleEnd(detector: StandardScaleGestureDetector) {
    }

    override fun onScale(detector: StandardScaleGestureDetector) {
    }

    // --------------------------------
    // OnTouchListener
    // --------------------------------
    override fun onTouch(v: View, event: MotionEvent): Boolean {

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // 移動判定の閾値が未設定なら設定する
                loader.mapView.gestures.getGesturesManager().getMoveGestureDetector().let {
                    if (it.getMoveThreshold() == 0f) {
                        // 0の初期値のままの場合のみ設定
                        it.setMoveThreshold(moveThreshold)
                    }
                }
            }
        }
        // Returning false leaves the event unconsumed, so the map's own gesture handling still
        // receives it.
        return false
    }

    override fun onStarted() {
        super.onStarted()

        // 位置調整モードの変更を監視
        jalroNex.adjustPositionMode.observe(this) { mode ->
            adjustPosition(mode)
        }
    }

    override fun onStyleRemoved(map: MapboxMap, style: Style) {
        layer.removeLayers(style)
        source.removeSource(style)
        jalroNex.data.removeObserver(this)
        map.removeOnScaleListener(this)
        loader.mapView.setOnTouchListener(null)
    }

    /**
     * Mirrors onStyleRemoved: the source is added before the layer that uses it, and observers and
     * listeners are attached only while the style is present.
     */
    override fun onStyleApplied(map: MapboxMap, style: Style) {
        source.addSource(style)
        layer.addLayers(style)
        jalroNex.data.observe(this, this)
        map.addOnScaleListener(this)
        loader.mapView.setOnTouchListener(this)
    }
}
