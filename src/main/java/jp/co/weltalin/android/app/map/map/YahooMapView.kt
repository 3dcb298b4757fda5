/*
 * Wraps a Mapbox MapView from an inflated binding and exposes its camera, annotations, gestures,
 * style and location-tracking button through static accessor functions, each taking the view as
 * first argument. The init block builds the binding, hides logo and attribution, and hands the map
 * to the sight button so that button can attach its own listeners. Setters taking nullable values
 * either return early on null or fall back to a default, and the camera and tracking properties
 * pair each getter with an AttrChanged function that reports changes through an
 * InverseBindingListener. Every accessor reads binding, so none may run before init has inflated
 * it.
 */
package jp.co.weltalin.android.app.map.map

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.databinding.InverseBindingListener
import app.databinding.ViewYahooMapBinding
import com.mapbox.common.TelemetryUtils
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.toCameraOptions
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.createPointAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.createPolylineAnnotationManager
import com.mapbox.maps.plugin.attribution.attribution
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.locationcomponent.location2
import com.mapbox.maps.plugin.logo.logo
import com.mapbox.maps.plugin.scalebar.scalebar
import jp.co.weltalin.android.maps.mapcore.MapStyle

/**
 * 地図表示用カスタムビューです。地図変更、マーカー配置などを一つのクラスにまとめます。
 */
class YahooMapView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Assigned only in init and only outside edit mode; in a layout preview it stays
     * uninitialized, and any companion function reading it would throw
     * UninitializedPropertyAccessException.
     */
    internal lateinit var binding: ViewYahooMapBinding

    init {
        // The layout editor skips inflation and map setup, so the preview shows an empty
        // ConstraintLayout.
        if (!isInEditMode) {
            binding = ViewYahooMapBinding.inflate(LayoutInflater.from(context), this, true)

            // ロゴは非表示にする
            binding.mapView.logo.enabled = false

            // アトリビューションは非表示にし、テレメトリの設定状態だけ反映する
            binding.mapView.attribution.enabled = false
            // Attribution UI is hidden, but the telemetry request state is still copied from the
            // events-collection setting read at construction time.
            binding.mapView.attribution.getMapAttributionDelegate().telemetry().setUserTelemetryRequestState(TelemetryUtils.getEventsCollectionState())
            // The button named zoomButton opens the dialog built by
            // AttributionDialog.createAttributionDialog, giving access to the attribution that the
            // hidden map control no longer shows.
            binding.zoomButton.setOnClickListener { AttributionDialog.createAttributionDialog(this).show() }
            // Must run after the binding exists; the sight button keeps this MapView and registers
            // its gesture, position and lifecycle hooks on it.
            binding.sightButton.registerLifecycleObserver(binding.mapView)
        }
    }

    /**
     * Lazy so the annotation manager is created on the first setPoints call, by which time binding
     * has been assigned.
     */
    private val points: PointAnnotationManager by lazy { binding.mapView.annotations.createPointAnnotationManager() }
    private val polylines: PolylineAnnotationManager by lazy { binding.mapView.annotations.createPolylineAnnotationManager() }

    companion object {
        @JvmStatic
        fun getCameraOptions(view: YahooMapView): CameraOptions {
            // Builds CameraOptions from the live camera state, so the result reflects every camera
            // field at the moment of the call.
            return view.binding.mapView.getMapboxMap().cameraState.toCameraOptions()
        }

        @JvmStatic
        fun setCameraOptions(view: YahooMapView, options: CameraOptions?) {
            options ?: return
            // Skipping an identical camera stops a loop in which setCamera fires the camera-change
            // listener, the caller reads the value back and sets the same options again.
            if (getCameraOptions(view) != options) {
                view.binding.mapView.getMapboxMap().setCamera(options)
            }
        }

        @JvmStatic
        fun setCameraOptionsAttrChanged(view: YahooMapView, listener: InverseBindingListener?) {
            // Every camera change, gesture or programmatic, calls onChange; a null listener makes
            // the callback a no-op.
            view.binding.mapView.getMapboxMap().addOnCameraChangeListener {
                listener?.onChange()
            }
        }

        @JvmStatic
        fun getTrackUserLocation(view: YahooMapView): Boolean =
            view.binding.sightButton.isTrackUserLocationEnabled

        @JvmStatic
        fun setTrackUserLocation(view: YahooMapView, isTrackUserLocationEnabled: Boolean?) {
            // Null is treated as false, so an unset binding value turns tracking off.
            view.binding.sightButton.isTrackUserLocationEnabled =
                isTrackUserLocationEnabled == true
        }

        @JvmStatic
        fun setTrackUserLocationAttrChanged(
            view: YahooMapView,
            listener: InverseBindingListener?
        ) {
            // The sight button calls this listener after every flag change, letting the caller
            // read back getTrackUserLocation.
            view.binding.sightButton.onTrackUserLocationChangeListener = listener
        }

        @JvmStatic
        fun setPoints(view: YahooMapView, points: List<PointAnnotationOptions>?) {
            points ?: return
            // A null list leaves the existing annotations as they are; a list replaces the ones
            // already on the map.
            view.points.deleteAll()
            view.points.create(points)
        }

        @JvmStatic
        fun setPolylines(view: YahooMapView, polylines: List<PolylineAnnotationOptions>?) {
            polylines ?: return
            // Same replace-all rule as setPoints: null keeps the current lines, a list (even an
            // empty one) clears them first.
            view.polylines.deleteAll()
            view.polylines.create(polylines)
        }

        @JvmStatic
        fun setLocationComponentEnabled(view: YahooMapView, isEnabled: Boolean?) {
            // Null falls back to true here, unlike the tracking and sight-button setters, where
            // null means false.
            view.binding.mapView.location2.enabled = isEnabled ?: true
        }

        @JvmStatic
        fun setPitchEnabled(view: YahooMapView, isPitchEnabled: Boolean?) {
            view.binding.mapView.gestures.pitchEnabled = isPitchEnabled ?: true
        }

        @JvmStatic
        fun setRotateEnabled(view: YahooMapView, isRotateEnabled: Boolean?) {
            view.binding.mapView.gestures.rotateEnabled = isRotateEnabled ?: true
        }

        @JvmStatic
        fun setMapStyle(view: YahooMapView, mapStyle: MapStyle?) {
            mapStyle ?: return
            // Null leaves the current style loaded; otherwise the map loads the style at the
            // MapStyle's url.
            view.binding.mapView.getMapboxMap().loadStyleUri(mapStyle.url)
        }

        // オプション付きでスタイルを読み込む
        @JvmStatic
        fun setMapStyle(view: YahooMapView, styleWithOptions: StyleWithOptions?) {
            styleWithOptions ?: return
            // Overload taking a style extension together with transition options and load and
            // error callbacks, all passed straight to loadStyle.
            view.binding.mapView.getMapboxMap().loadStyle(
                styleWithOptions.styleExtension,
                styleWithOptions.styleTransitionOptions,
                styleWithOptions.onStyleLoaded,
                styleWithOptions.onMapLoadErrorListener
            )
        }

        @JvmStatic
        fun setScalebarEnabled(view: YahooMapView, isEnabled: Boolean?) {
            view.binding.mapView.scalebar.enabled = isEnabled ?: true
        }

        @JvmStatic
        fun setSightButtonEnabled(view: YahooMapView, isEnabled: Boolean?) {
            // Null hides the button, because only an explicit true makes it visible.
            view.binding.sightButton.isVisible = isEnabled == true
        }
    }
}
