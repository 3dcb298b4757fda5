/*
 * Stores the latest position, heading, speed, road and phase data. The update method stamps the
 * time and marks this Observable changed, and it is the only way to set these fields from outside.
 */
package app.navi.notify

import java.util.Date
import java.util.Observable
import jp.co.weltalin.android.app.carnavi.map.LatLng

class LocationStateNotifier : Observable() {

    var timestamp: Date? = null
        private set

    var position: LatLng? = null
        private set

    var bearing: Float = 0.0f
        private set

    var speed: Double = 0.0
        private set

    var roadType: Int = 0
        private set

    var laneCount: Int = 0
        private set

    var roadClass: Int = 0
        private set

    // フェイズ
    var phase: Int = -1
        private set

    /**
     * Like phase, this holds -1 until the first update.
     */
    var distance: Double = -1.0
        private set

    fun update(
        latitude: Double,
        longitude: Double,
        azimuth: Double,
        speed: Double,
        transportationType: Double,
        roadType: Int,
        laneCount: Int,
        roadClass: Int,
        phase: Int,
        distance: Double,
        phaseSlope: Double,
        car_type: Int,
    ) {
        // The timestamp is the wall-clock time of this call.
        timestamp = Date()

        position = LatLng(latitude, longitude)
        // An azimuth of -1.0 keeps the previous bearing; otherwise the Double is narrowed to Float
        // through its string form, so 123.4 becomes 123.4f.
        if (azimuth != -1.0) {
            this.bearing = java.lang.Float.valueOf(azimuth.toString())
        }
        this.speed = speed

        this.phase = phase
        this.roadType = roadType
        this.laneCount = laneCount
        this.roadClass = roadClass
        this.distance = distance

        // This only marks the Observable changed; observers hear of it when notifyObservers is
        // called.
        setChanged()

    }

}
