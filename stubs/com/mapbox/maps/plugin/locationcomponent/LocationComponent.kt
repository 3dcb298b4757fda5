// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the location puck of a view. It draws no puck: it takes
// the positions and bearings that the location provider set by the code sends, and, while enabled, hands the newest
// position to the indicator-position listeners and both to the viewport's follow state.
@file:JvmName("LocationComponentUtils")

package com.mapbox.maps.plugin.locationcomponent

import android.animation.ValueAnimator
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.locationcomponent.generated.LocationComponentSettings
import com.mapbox.maps.plugin.locationcomponent.generated.LocationComponentSettings2
import java.util.concurrent.CopyOnWriteArrayList

interface LocationConsumer {
    fun onLocationUpdated(vararg location: Point, options: (ValueAnimator.() -> Unit)? = null)
    fun onBearingUpdated(vararg bearing: Double, options: (ValueAnimator.() -> Unit)? = null)
    fun onPuckLocationAnimatorDefaultOptionsUpdated(options: ValueAnimator.() -> Unit)
    fun onPuckBearingAnimatorDefaultOptionsUpdated(options: ValueAnimator.() -> Unit)
}

interface LocationConsumer2 : LocationConsumer {
    fun onAccuracyRadiusUpdated(vararg radius: Double, options: (ValueAnimator.() -> Unit)? = null)
    fun onPuckAccuracyRadiusAnimatorDefaultOptionsUpdated(options: ValueAnimator.() -> Unit)
}

interface LocationProvider {
    fun registerLocationConsumer(locationConsumer: LocationConsumer)
    fun unRegisterLocationConsumer(locationConsumer: LocationConsumer)
}

fun interface OnIndicatorPositionChangedListener {
    fun onIndicatorPositionChanged(point: Point)
}

class LocationComponentPlugin {

    private var settings = LocationComponentSettings()
    private val settings2 = LocationComponentSettings2()
    private var provider: LocationProvider? = null
    private val positionListeners = CopyOnWriteArrayList<OnIndicatorPositionChangedListener>()
    internal val bearingListeners = CopyOnWriteArrayList<(Double) -> Unit>()

    var enabled: Boolean
        get() = settings.enabled
        set(value) { settings.enabled = value }

    /** A copy of the settings. */
    fun getSettings(): LocationComponentSettings = settings.copy()

    fun updateSettings(block: LocationComponentSettings.() -> Unit) {
        settings.block()
    }

    fun updateSettings2(block: LocationComponentSettings2.() -> Unit) {
        settings2.block()
    }

    fun getLocationProvider(): LocationProvider? = provider

    fun setLocationProvider(locationProvider: LocationProvider) {
        provider?.unRegisterLocationConsumer(consumer)
        provider = locationProvider
        locationProvider.registerLocationConsumer(consumer)
    }

    fun addOnIndicatorPositionChangedListener(listener: OnIndicatorPositionChangedListener) {
        positionListeners.addIfAbsent(listener)
    }

    fun removeOnIndicatorPositionChangedListener(listener: OnIndicatorPositionChangedListener) {
        positionListeners.remove(listener)
    }

    private val consumer = object : LocationConsumer2 {
        override fun onLocationUpdated(vararg location: Point, options: (ValueAnimator.() -> Unit)?) {
            val point = location.lastOrNull() ?: return
            if (enabled) positionListeners.forEach { it.onIndicatorPositionChanged(point) }
        }

        override fun onBearingUpdated(vararg bearing: Double, options: (ValueAnimator.() -> Unit)?) {
            val value = bearing.lastOrNull() ?: return
            if (enabled) bearingListeners.forEach { it(value) }
        }

        override fun onAccuracyRadiusUpdated(vararg radius: Double, options: (ValueAnimator.() -> Unit)?) = Unit
        override fun onPuckLocationAnimatorDefaultOptionsUpdated(options: ValueAnimator.() -> Unit) = Unit
        override fun onPuckBearingAnimatorDefaultOptionsUpdated(options: ValueAnimator.() -> Unit) = Unit
        override fun onPuckAccuracyRadiusAnimatorDefaultOptionsUpdated(options: ValueAnimator.() -> Unit) = Unit
    }
}

val MapView.location: LocationComponentPlugin get() = getPlugin(MapView.LOCATION_COMPONENT_PLUGIN_ID)!!

val MapView.location2: LocationComponentPlugin get() = location
