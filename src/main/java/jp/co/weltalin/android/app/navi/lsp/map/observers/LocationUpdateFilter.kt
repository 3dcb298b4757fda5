/*
 * Sits between a location source and a LocationConsumer2 delegate and forwards location, bearing
 * and accuracy-radius updates only when they differ enough from the last values it forwarded, as
 * set in FilterConfig. Each stream keeps its own last-forwarded value, which changes only after a
 * forward, so small steps add up until one crosses its threshold. Puck animator option updates
 * pass straight through. The suspended flag stops location and bearing updates, and
 * forwardLastUpdates replays the stored values.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import android.animation.ValueAnimator

import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.locationcomponent.LocationConsumer2

import jp.co.weltalin.android.app.navi.lsp.utils.AngleUtils
import jp.co.weltalin.android.app.navi.lsp.utils.DistanceUtils

import kotlin.math.abs

/**
 * 呼び出し元から送られてくる（更新間隔の短い）位置情報アップデートのフィルター。
 * 移動距離が設定未満の場合や方位の変化が設定未満の場合などは呼び出しを行わない。
 */
class LocationUpdateFilter(
        val delegate: LocationConsumer2,
        private val config: FilterConfig
) : LocationConsumer2 {

    /**
     * Last forwarded bearing; it starts at 0.0, so a first bearing within minHeadingThreshold of 0
     * is dropped.
     */
    private var bearing: Double = 0.0
    private var lastLocation: Point? = null
    /**
     * Last forwarded radius; it starts at 0.0, so a first radius within minAccuracyThreshold of 0
     * is dropped.
     */
    private var accuracyRadius: Double = 0.0
    var suspended: Boolean = false

    data class FilterConfig(
            val minLocationThreshold: Double,
            var minHeadingThreshold: Double,
            val minAccuracyThreshold: Double,
    )

    override fun onLocationUpdated(vararg location: Point, options: ((ValueAnimator) -> Unit)?) {
        if (suspended) return
        /**
         * Only the first point is tested, but every point is forwarded.
         */
        val point = location.firstOrNull() ?: return
        if (isLocationChangeSignificant(point)) {
            delegate.onLocationUpdated(*location, options = options)
            lastLocation = point
        }
    }

    override fun onBearingUpdated(vararg bearing: Double, options: ((ValueAnimator) -> Unit)?) {
        if (suspended) return
        val newBearing = bearing.firstOrNull() ?: return
        if (isBearingChangeSignificant(newBearing)) {
            delegate.onBearingUpdated(*bearing, options = options)
            this.bearing = newBearing
        }
    }

    override fun onAccuracyRadiusUpdated(vararg radius: Double, options: ((ValueAnimator) -> Unit)?) {
        // A change must exceed the threshold to pass: with threshold 5, stored 10 and new 15, the
        // difference is 5 and the update is dropped.
        if (kotlin.math.abs(accuracyRadius - radius.last()) <= config.minAccuracyThreshold) return
        delegate.onAccuracyRadiusUpdated(*radius, options = options)
        accuracyRadius = radius.last()
    }

    override fun onPuckLocationAnimatorDefaultOptionsUpdated(options: (ValueAnimator) -> Unit) {
        delegate.onPuckLocationAnimatorDefaultOptionsUpdated(options)
    }

    override fun onPuckBearingAnimatorDefaultOptionsUpdated(options: (ValueAnimator) -> Unit) {
        delegate.onPuckBearingAnimatorDefaultOptionsUpdated(options)
    }

    override fun onPuckAccuracyRadiusAnimatorDefaultOptionsUpdated(options: (ValueAnimator) -> Unit) {
        delegate.onPuckAccuracyRadiusAnimatorDefaultOptionsUpdated(options)
    }

    private fun isLocationChangeSignificant(current: Point): Boolean {
        val last = lastLocation ?: return true
        val distance = DistanceUtils.distanceMeters(
                last.latitude(), last.longitude(),
                current.latitude(), current.longitude()
        )
        // A distance equal to minLocationThreshold passes; only shorter moves are dropped.
        return !(distance < config.minLocationThreshold)
    }

    private fun isBearingChangeSignificant(current: Double): Boolean {
        val diff = abs(AngleUtils.normalizeDegrees(this.bearing) - AngleUtils.normalizeDegrees(current))
        // Takes the shorter way round the circle: normalized values 350 and 10 give diff 340, so
        // the distance is 20.
        val distance = if (diff > 180) 360 - diff else diff
        return !(distance < config.minHeadingThreshold)
    }

    /**
     * Replays without animator options and ignores suspended; location is skipped until one has
     * been forwarded, while bearing and radius are sent even if still 0.0.
     */
    fun forwardLastUpdates() {
        lastLocation?.let {
            delegate.onLocationUpdated(it)
        }
        delegate.onBearingUpdated(bearing)
        delegate.onAccuracyRadiusUpdated(accuracyRadius)
    }
}
