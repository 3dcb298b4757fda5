/*
 * Turns device orientation sensors into a compass heading in degrees and pushes it to registered
 * listeners. Construction picks the rotation vector sensor, or the accelerometer and magnetometer
 * pair when that sensor is missing. Sensors are registered when the first listener is added and
 * unregistered when the last one is removed. Each sensor event updates shared state: the filtered
 * accelerometer and magnetic readings, or the latest rotation vector. updateOrientation then
 * builds a rotation matrix, remaps it for display rotation and device tilt, and notifies listeners
 * at most once per 500 ms.
 */
package app.location2

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.SystemClock
import android.view.Surface
import android.view.WindowManager
import com.mapbox.common.Logger
import kotlin.math.PI
import kotlin.math.abs

class LocationCompassProvider(
    context: Context
) : SensorEventListener {

    private companion object {
        /**
         * This is 45 degrees in radians, about 0.785. Pitch beyond plus or minus this value makes
         * resolveAxes switch to a Z-based remapping.
         */
        private const val MINIMUM_ROTATION_AXIS_THRESHOLD = PI / 4f
        /**
         * This is the weight of each new reading in lowPassFilter. Each event moves the smoothed
         * value 45% of the way toward the new value, so a smaller alpha smooths more.
         */
        private const val LOW_FILTER_ALPHA = 0.45f
        private const val MIN_NOTIFY_INTERVAL_MILLIS = 500L
        /**
         * This is passed as the sampling period in microseconds, so each sensor is asked for about
         * one event every 100 ms; the sensor manager treats the period only as a hint.
         */
        private const val SENSOR_DELAY_MICROS = 100_000
    }

    interface CompassListener {
        fun onCompassChanged(heading: Float)
    }

    /**
     * Because this is a set, adding the same listener twice keeps one entry. Whether the set is
     * empty decides when sensors start and stop.
     */
    private val compassListeners = mutableSetOf<CompassListener>()

    private val sensorManager: SensorManager
    private val windowManager: WindowManager

    private val rotationMatrix = FloatArray(9)
    /**
     * These arrays are reassigned only to lowPassFilter's return value, which is this same array
     * updated in place. They hold zeros until the first reading arrives.
     */
    private var accelerometerValues = FloatArray(3)
    private var magneticValues = FloatArray(3)
    private val orientationAngles = FloatArray(3)
    /**
     * This becomes non-null once a rotation vector event arrives. From then on, updateOrientation
     * uses it instead of the accelerometer and magnetometer values.
     */
    private var rotationVector: FloatArray? = null

    /**
     * This holds the earliest time of the next notification, not the time of the last one. Its
     * starting value of 0 lets the first event through.
     */
    private var lastUpdateMillis: Long = 0L

    private val rotationSensor: Sensor?
    private val accelerometer: Sensor?
    private val magnetometer: Sensor?

    init {
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

        // Only one source is kept. When a rotation vector sensor exists, the other two fields stay
        // null, so startListening and stopListening never touch them.
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        if (rotationSensor != null) {
            accelerometer = null
            magnetometer = null
        } else {
            Logger.w("LocationCompassProvider", "Rotation vector sensor not supported on device, falling back to accelerometer and magnetic field.")
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        }
    }

    private fun hasRotationSensor() = rotationSensor != null

    /**
     * Sensors start before the listener is stored, based on whether the set was empty at the
     * moment of the call.
     */
    fun addListener(compassListener: CompassListener) {
        if (compassListeners.isEmpty()) {
            startListening()
        }
        compassListeners.add(compassListener)
    }

    fun removeListener(compassListener: CompassListener) {
        // Sensors stop whenever the set is empty after removal. This also happens when a listener
        // is removed from a set that is already empty.
        compassListeners.remove(compassListener)
        if (compassListeners.isEmpty()) {
            stopListening()
        }
    }

    private fun startListening() {
        if (hasRotationSensor()) {
            sensorManager.registerListener(this, rotationSensor, SENSOR_DELAY_MICROS)
        } else {
            sensorManager.registerListener(this, accelerometer, SENSOR_DELAY_MICROS)
            sensorManager.registerListener(this, magnetometer, SENSOR_DELAY_MICROS)
        }
    }

    private fun stopListening() {
        if (hasRotationSensor()) {
            sensorManager.unregisterListener(this, rotationSensor)
        } else {
            sensorManager.unregisterListener(this, accelerometer)
            sensorManager.unregisterListener(this, magnetometer)
        }
    }

    /**
     * Filtering runs for every event, even when updateOrientation then returns early because of
     * the 500 ms gate. The smoothed readings therefore keep tracking between notifications.
     */
    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> accelerometerValues = lowPassFilter(event.values, accelerometerValues)
            Sensor.TYPE_MAGNETIC_FIELD -> magneticValues = lowPassFilter(event.values, magneticValues)
            Sensor.TYPE_ROTATION_VECTOR -> rotationVector = event.values
        }
        updateOrientation()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    // Axis remapping for the current display rotation
    private fun getDisplayAxes(): Pair<Int, Int> {
        // Returns the axis pair passed to remapCoordinateSystem, so the azimuth follows the
        // screen's current rotation. Any other rotation value falls back to the identity pair X,
        // Y.
        return when (windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> SensorManager.AXIS_Y to SensorManager.AXIS_MINUS_X
            Surface.ROTATION_180 -> SensorManager.AXIS_MINUS_X to SensorManager.AXIS_MINUS_Y
            Surface.ROTATION_270 -> SensorManager.AXIS_MINUS_Y to SensorManager.AXIS_X
            else -> SensorManager.AXIS_X to SensorManager.AXIS_Y
        }
    }

    private fun updateOrientation() {
        // elapsedRealtime only moves forward, so changes to the wall clock do not affect the gate.
        val currentTime = SystemClock.elapsedRealtime()
        // Example: after a notification at 10,000 ms, the next one can happen at 10,500 ms or
        // later.
        if (currentTime < lastUpdateMillis) {
            return
        }
        // Once a rotation vector has been received it always wins. Otherwise the matrix comes from
        // the filtered gravity and magnetic readings, and the inclination matrix is skipped.
        if (rotationVector != null) {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, rotationVector)
        } else {
            SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magneticValues)
        }

        val displayAxes = getDisplayAxes()
        val worldAxisX = displayAxes.first
        val worldAxisY = displayAxes.second

        // A fresh 9-element output is allocated on each update and reused by both remap passes.
        val rotatedRotationMatrix = FloatArray(9)
        SensorManager.remapCoordinateSystem(rotationMatrix, worldAxisX, worldAxisY, rotatedRotationMatrix)
        // This first pass only supplies pitch and roll for resolveAxes. Its azimuth is overwritten
        // below.
        SensorManager.getOrientation(rotatedRotationMatrix, orientationAngles)

        val resolvedAxes = resolveAxes(orientationAngles, worldAxisX, worldAxisY)
        // The second pass starts again from the unremapped matrix, this time with the
        // tilt-adjusted axes.
        SensorManager.remapCoordinateSystem(
            rotationMatrix,
            resolvedAxes.first,
            resolvedAxes.second,
            rotatedRotationMatrix
        )
        SensorManager.getOrientation(rotatedRotationMatrix, orientationAngles)

        // The azimuth is in radians in the range -π to π, so headings run from -180 to 180
        // degrees. For example, -π/2 becomes -90.
        notifyCompass(Math.toDegrees(orientationAngles[0].toDouble()).toFloat())
        // This is set only after listeners have been notified, so events arriving in the next 500
        // ms are dropped.
        lastUpdateMillis = currentTime + MIN_NOTIFY_INTERVAL_MILLIS
    }

    // Chooses another axis remapping when the device is strongly pitched or rolled
    private fun resolveAxes(
        orientation: FloatArray,
        worldAxisForDeviceAxisX: Int,
        worldAxisForDeviceAxisY: Int
    ): Pair<Int, Int> {
        var result = Pair(worldAxisForDeviceAxisX, worldAxisForDeviceAxisY)
        // Pitch is orientation[1] in radians. Below about -0.785, the Z axis replaces the Y axis
        // in the remap. Example: ROTATION_0 with pitch -1.0 gives AXIS_X, AXIS_Z.
        if (orientation[1] < -MINIMUM_ROTATION_AXIS_THRESHOLD) {
            result = when (windowManager.defaultDisplay.rotation) {
                Surface.ROTATION_90 -> SensorManager.AXIS_Z to SensorManager.AXIS_MINUS_X
                Surface.ROTATION_180 -> SensorManager.AXIS_MINUS_X to SensorManager.AXIS_MINUS_Z
                Surface.ROTATION_270 -> SensorManager.AXIS_MINUS_Z to SensorManager.AXIS_X
                else -> SensorManager.AXIS_X to SensorManager.AXIS_Z
            }
        } else if (orientation[1] > MINIMUM_ROTATION_AXIS_THRESHOLD) {
            // Pitch above +0.785 mirrors the case above, using minus Z instead.
            result = when (windowManager.defaultDisplay.rotation) {
                Surface.ROTATION_90 -> SensorManager.AXIS_MINUS_Z to SensorManager.AXIS_MINUS_X
                Surface.ROTATION_180 -> SensorManager.AXIS_MINUS_X to SensorManager.AXIS_Z
                Surface.ROTATION_270 -> SensorManager.AXIS_Z to SensorManager.AXIS_X
                else -> SensorManager.AXIS_X to SensorManager.AXIS_MINUS_Z
            }
        } else if (abs(orientation[2]) > PI / 2f) {
            // This branch is reached only when pitch is within plus or minus 45° and roll exceeds
            // 90° in magnitude. The Y axis is negated, so ROTATION_0 gives AXIS_X, AXIS_MINUS_Y.
            result = when (windowManager.defaultDisplay.rotation) {
                Surface.ROTATION_90 -> SensorManager.AXIS_MINUS_Y to SensorManager.AXIS_MINUS_X
                Surface.ROTATION_180 -> SensorManager.AXIS_MINUS_X to SensorManager.AXIS_Y
                Surface.ROTATION_270 -> SensorManager.AXIS_Y to SensorManager.AXIS_X
                else -> SensorManager.AXIS_X to SensorManager.AXIS_MINUS_Y
            }
        }
        // With moderate tilt, the display axes are returned unchanged.
        return result
    }

    /**
     * Updates smoothedValues in place using s + 0.45 × (n − s) and returns it. Example: s = 0 and
     * n = 10 gives 4.5, and a second reading of 10 gives 6.975.
     */
    private fun lowPassFilter(newValues: FloatArray, smoothedValues: FloatArray?): FloatArray {
        if (smoothedValues == null) {
            return newValues
        }
        for (index in newValues.indices) {
            smoothedValues[index] = smoothedValues[index] + LOW_FILTER_ALPHA * (newValues[index] - smoothedValues[index])
        }
        return smoothedValues
    }

    private fun notifyCompass(heading: Float) {
        // Listeners are called synchronously from updateOrientation, in the set's iteration order.
        for (listener in compassListeners) {
            listener.onCompassChanged(heading)
        }
    }
}
