/*
 * Holds the state of an offline hazard map screen around an optional place. The style kept in
 * styleSelection feeds four derived LiveData values: map style with its layer callback, title,
 * hazard icon and icon visibility. Setting that one value updates all four. When the place has
 * coordinates, they set a pin, an outline of the offline area and the target used by resetCamera.
 * Without coordinates these are null and resetCamera does nothing.
 */
package jp.co.weltalin.android.app.map.offline.map

import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationOptions
import java.util.Date
import jp.co.weltalin.android.app.map.map.StyleWithOptions
import jp.co.weltalin.android.app.map.offline.OfflineMapArea
import jp.co.weltalin.android.app.map.offline.OfflineMapModel
import jp.co.weltalin.android.app.map.offline.OfflineMapStyle
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType
import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData
import jp.co.weltalin.android.app.navi.lsp.models.Place
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.utils.NetworkUtils
import jp.co.weltalin.android.apps.map.R
import livedata.SingleLiveEvent

/**
 * OfflineMapViewModelFactory passes these arguments through unchanged; the application comes from
 * MainApplication.getInstance(), not from the factory.
 */
class OfflineMapViewModel(placeType: PlaceType, place: Place?, defaultStyle: OfflineMapStyle) :
    AndroidViewModel(MainApplication.getInstance()) {
    val placeType: PlaceType
    val place: Place?
    private val cameraOptionsEvents: MutableLiveData<CameraOptions>
    private val style: OfflineMapStyle
    private val backEvent: SingleLiveEvent<Boolean?>

    init {
        this.placeType = placeType
        this.place = place
        style = defaultStyle
    }

    /**
     * Recomputed on each read; VISIBLE whenever a place is given, even if its coordinates are
     * null.
     */
    val coordinatesVisibility: Int
        get() = if (place != null) {
            View.VISIBLE
        } else {
            View.GONE
        }

    val placeVisibility: Int
        get() = if (place != null) {
            View.VISIBLE
        } else {
            View.GONE
        }

    /**
     * Formatted once at construction, with the place type's name as the string argument.
     */
    val resetCameraLabel: String = getApplication<MainApplication>().getString(
        R.string.offline_map_reset_camera,
        placeType.getName()
    )

    val cameraOptions: MutableLiveData<CameraOptions>
        get() = cameraOptionsEvents

    /**
     * Starts at defaultStyle; writing a new style here drives styleWithOptions, titleText,
     * iconResId and iconVisibility below.
     */
    val styleSelection = DistinctMutableLiveData(defaultStyle)

    val styleWithOptions: LiveData<StyleWithOptions> =
        styleSelection.map(StyleWithOptionsMapper()::apply)

    val titleText: LiveData<String> = styleSelection.map {
        getApplication<MainApplication>().getString(
            when (it) {
                OfflineMapStyle.LANDSLIDE -> R.string.offline_map_style_landslide_title
                OfflineMapStyle.FLOOD -> R.string.offline_map_style_flood_title
                OfflineMapStyle.TSUNAMI -> R.string.offline_map_style_tsunami_title
                OfflineMapStyle.EARTHQUAKE -> R.string.offline_map_style_earthquake_title
                else -> {
                    R.string.offline_map_style_default_title
                }
            }
        )
    }

    val iconResId: LiveData<Int> = styleSelection.map(HazardIconResMapper()::apply)

    val iconVisibility: LiveData<Int> = styleSelection.map(StyleVisibilityMapper()::apply)

    /**
     * One pin labelled with the place type's name, or null without coordinates. It is anchored at
     * its bottom and shifted up by the marker padding in pixels; a padding of 8 px gives the
     * offset [0.0, -8.0].
     */
    val pointAnnotations: List<PointAnnotationOptions>? = place?.coordinates?.let {
        listOf(
            PointAnnotationOptions().withPoint(Point.fromLngLat(it.longitude, it.latitude))
                .withTextField(placeType.getName())
                .withTextColor(
                    ContextCompat.getColor(
                        getApplication(),
                        R.color.text_common_alert_ui2021
                    )
                )
                .withTextHaloColor(
                    ContextCompat.getColor(
                        getApplication(),
                        R.color.text_common_invert_ui2021
                    )
                )
                .withTextHaloWidth(1.0)
                .withIconAnchor(IconAnchor.BOTTOM)
                .withIconImage(
                    ContextCompat.getDrawable(getApplication(), R.drawable.icn_pin_selected)!!
                        .toBitmap()
                )
                .withIconOffset(
                    listOf(
                        0.0, -1 * getApplication<MainApplication>().resources.getDimension(
                            R.dimen.poi_marker_drawable_padding
                        ).toDouble()
                    )
                )
        )
    }

    /**
     * Index 0 of a GeoJSON polygon's coordinates is its outer ring, so the offline area's boundary
     * is drawn as a fixed-width, non-draggable line; null without coordinates.
     */
    val polylineAnnotations = place?.coordinates?.let {
        listOf(
            PolylineAnnotationOptions().withPoints(OfflineMapArea.createPolygon(it).coordinates()[0])
                .withDraggable(false)
                .withLineWidth(2.0)
                .withLineColor(
                    ContextCompat.getColor(
                        getApplication(),
                        R.color.border_common_key_ui2021
                    )
                )
        )
    }

    /**
     * Logs the click before raising the back event that the view observes through backEventState.
     */
    fun onBackClicked() {
        CustomLoggerManager.logClick(getApplication(), SpaceId.NONSENSICAL,"header", "back")
        backEvent.value = true
    }

    /**
     * Acts only when the place has coordinates: it logs, sets location tracking to false, then
     * emits a camera centred on the place at zoom 10.0.
     */
    fun resetCamera() {
        place?.coordinates?.let {
            CustomLoggerManager.logClick(getApplication(), SpaceId.NONSENSICAL,"map", "reset")
            _trackUserLocation.value = false
            cameraOptionsEvents.setValue(
                CameraOptions.Builder()
                    .center(Point.fromLngLat(it.longitude, it.latitude))
                    .zoom(10.0)
                    .build()
            )
        }
    }

    /**
     * Created on first access; starts true only when no place is given, and resetCamera sets it
     * false.
     */
    val _trackUserLocation by lazy {
        DistinctMutableLiveData(place == null)
    }

    class OfflineMapViewModelFactory(
        private val placeType: PlaceType,
        private val place: Place?,
        private val defaultStyle: OfflineMapStyle,
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return OfflineMapViewModel(placeType, place, defaultStyle) as T
        }
    }

    /**
     * Initializers and init blocks run top to bottom, so backEvent is assigned here before
     * backEventState below reads it; moving backEventState above this block would read it
     * unassigned.
     */
    init {
        backEvent = SingleLiveEvent()
        cameraOptionsEvents = MutableLiveData()
    }

    val backEventState = backEvent.distinctUntilChanged()

    /**
     * True only when the place has coordinates, an expiry is found for their tile region and it
     * lies after now; any null on the way gives false.
     */
    val isFutureDate =
        place?.coordinates?.let { OfflineMapModel.getTileRegionExpiry(it) }
            ?.let { it > Date() } ?: false

    /**
     * Computed once at construction from connectivity and isFutureDate, so later changes in either
     * are not reflected.
     */
    val isShowLocationHint: Boolean = (NetworkUtils.isConnected() && !isFutureDate)
}
