/*
 * Draws numbered pins for a route's via points and destination on a Mapbox style. setDestinations
 * turns the route points into one GeoJSON source and one symbol layer each, held in two lists that
 * are filled and cleared together, so entry i of both describes the same point. addToStyle then
 * registers each pin image, source and layer with the current style, and removeFromStyle takes
 * them out again and empties the lists. setDestinations has to run before addToStyle, since
 * addToStyle only walks what the lists already hold.
 */
package jp.co.weltalin.android.app.carnavi.map.figures

import android.content.Context
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.addLayerBelow
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.sources.getSource
import androidx.appcompat.content.res.AppCompatResources
import jp.co.weltalin.android.app.navi.lsp.map.route.BitmapUtils
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper

class OnRouteLocationFigures(
    private val mapboxMap: MapboxMap?,
    private val context: Context?
) {
    private val iconOffset = listOf(0.5, 0.5)
    /**
     * The list order decides each marker's pin type, because the type is derived from the index.
     */
    private var sources = mutableListOf<GeoJsonSource>()
    private var layers = mutableListOf<SymbolLayer>()

    fun addToStyle() {
        mapboxMap?.getStyle()?.also { style ->
            if (context == null) {
                return
            }
            // Pin type is recomputed from the index exactly as in setDestinations, because the
            // image must be registered under the same type name that the layer's iconImage refers
            // to.
            sources.forEachIndexed { index, _ ->
                val type = when {
                    sources.size == index + 1 -> OnRouteMarkerType.DESTINATION_PIN
                    else -> {
                        when (index) {
                            1 -> OnRouteMarkerType.TRANSIT_PIN2
                            2 -> OnRouteMarkerType.TRANSIT_PIN3
                            3 -> OnRouteMarkerType.TRANSIT_PIN4
                            4 -> OnRouteMarkerType.TRANSIT_PIN5
                            else -> OnRouteMarkerType.TRANSIT_PIN1
                        }
                    }
                }
                val bitmap = BitmapUtils.toBitmap(
                    AppCompatResources.getDrawable(context, type.resourceId)
                )
                style.addImage(type.name, bitmap!!)
                // The source is added before its layer, since the layer refers to it by source id.
                style.addSource(sources[index])
                // Pins go beneath the layer with id on-labels when the style has it, otherwise on
                // top of all layers.
                style.getLayer("on-labels")?.let {
                    style.addLayerBelow(layers[index], "on-labels")
                } ?: style.addLayer(layers[index])
            }
        }
    }

    /**
     * Replaces the previous markers but only builds the objects; nothing appears on the map until
     * addToStyle is called.
     */
    fun setDestinations(destinationInfoList: ArrayList<YNNaviWrapper.RoutePoint>) {
        layers.clear()
        sources.clear()
        var markerIndex = 0
        destinationInfoList.forEach {

            val lat = it.latitude
            val lon = it.longitude

            // The last point is the destination; other points at index 1 to 4 take TRANSIT_PIN2 to
            // TRANSIT_PIN5, and index 0 or 5 and beyond take TRANSIT_PIN1. For three points: index
            // 0 gives TRANSIT_PIN1, 1 gives TRANSIT_PIN2, 2 gives DESTINATION_PIN.
            val type = when {
                destinationInfoList.size == markerIndex + 1 -> OnRouteMarkerType.DESTINATION_PIN
                else -> {
                    when (markerIndex) {
                        1 -> OnRouteMarkerType.TRANSIT_PIN2
                        2 -> OnRouteMarkerType.TRANSIT_PIN3
                        3 -> OnRouteMarkerType.TRANSIT_PIN4
                        4 -> OnRouteMarkerType.TRANSIT_PIN5
                        else -> OnRouteMarkerType.TRANSIT_PIN1
                    }
                }
            }
            // Layer and source ids come from the type name, so they stay distinct only while every
            // point gets a different type, which holds for up to six points; overlap and placement
            // are allowed so pins stay visible where they collide with other symbols.
            layers.add(
                SymbolLayer(
                    "on_route_location_layer_${type.name}",
                    "on_route_location_source_${type.name}"
                )
                    .iconOffset(iconOffset)
                    .iconImage(type.name)
                    .iconAllowOverlap(true)
                    .iconIgnorePlacement(true)
            )
            // GeoJSON order is longitude first, then latitude.
            val feature = Feature.fromGeometry(Point.fromLngLat(lon, lat))
            feature.addStringProperty("onRouteMarkerType_${type.name}", type.name)
            // Stores the position as a "lat,lon" text property on the feature.
            feature.addStringProperty("onRouteMarkerLatLng", "${lat},${lon}")

            val featureCollection = FeatureCollection.fromFeature(feature)
            val source = geoJsonSource("on_route_location_source_${type.name}")
            source.featureCollection(featureCollection)
            sources.add(source)

            markerIndex++
        }
    }

    fun removeFromStyle() {
        mapboxMap?.getStyle()?.also { style ->
            sources.forEachIndexed { index, _ ->
                val type = when {
                    sources.size == index + 1 -> OnRouteMarkerType.DESTINATION_PIN
                    else -> {
                        when (index) {
                            1 -> OnRouteMarkerType.TRANSIT_PIN2
                            2 -> OnRouteMarkerType.TRANSIT_PIN3
                            3 -> OnRouteMarkerType.TRANSIT_PIN4
                            4 -> OnRouteMarkerType.TRANSIT_PIN5
                            else -> OnRouteMarkerType.TRANSIT_PIN1
                        }
                    }
                }
                // The layer is removed before its source so the source is no longer in use when
                // removed; the source is removed only if the style still holds it.
                style.removeStyleLayer(layers[index].layerId)
                if (style.getSource(sources[index].sourceId) != null) {
                    style.removeStyleSource(sources[index].sourceId)
                }
                style.removeStyleImage(type.name)
            }
            // Lists are cleared only when a style was available; without one the markers stay
            // listed for a later call.
            layers.clear()
            sources.clear()
        }
    }

    /**
     * Each type's name doubles as the style image id, and resourceId is the drawable drawn for it.
     */
    enum class OnRouteMarkerType(var resourceId: Int) {
        DESTINATION_PIN(R.drawable.pin_route_goal),
        TRANSIT_PIN1(R.drawable.ic_navi_pin_via01_multi_48),
        TRANSIT_PIN2(R.drawable.ic_navi_pin_via02_multi_48),
        TRANSIT_PIN3(R.drawable.ic_navi_pin_via03_multi_48),
        TRANSIT_PIN4(R.drawable.ic_navi_pin_via04_multi_48),
        TRANSIT_PIN5(R.drawable.ic_navi_pin_via05_multi_48),
    }
}
