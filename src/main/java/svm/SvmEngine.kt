package svm

import android.location.Location
import app.svm.LogListener
import app.svm.Sample
import app.svm.SvmManager
import app.svm.SvmModel
import app.svm.SvmPredictor
import java.io.BufferedReader
import kotlin.math.sqrt

/**
 * Vehicle speed from the accelerometer, for stretches (tunnels) where positions are poor. While
 * positions come in, each second of acceleration becomes a sample of eight features labelled by
 * the speed between the last two positions (the trainer classes it with SvmTrainer.labelOf), and the manager trains models
 * from them. estimateSpeed classifies the latest second with the best model: stopped gives 0,
 * moving gives the last measured speed (m/s).
 */
class SvmEngine {
    private val manager = SvmManager()
    private val predictor = SvmPredictor()
    private var saveListener: RouteResult? = null
    private var running = false

    /** Acceleration magnitudes (in g) of the current window, and the last window's features. */
    private val window = ArrayList<DoubleArray>()
    private var windowStart = -1.0
    private var features: DoubleArray? = null

    private var lastFixTime = -1.0
    private var lastLatitude = 0.0
    private var lastLongitude = 0.0
    private var lastSpeed = 0.0

    /** Starts from a model kept by an earlier trip; null readers start without one. */
    fun loadModel(model: BufferedReader?, range: BufferedReader?) {
        if (model == null || range == null) return
        val loaded = SvmModel()
        loaded.loadModel(model)
        if (loaded.loadRange2(range) >= 0 && loaded.isTrained) {
            manager.addModel(loaded)
        }
    }

    fun setLogListener(listener: LogListener?) {
        manager.setListener(listener)
    }

    fun setModelSaveListener(listener: RouteResult?) {
        saveListener = listener
    }

    fun start() {
        running = true
    }

    fun stop() {
        running = false
    }

    fun clear() {
        window.clear()
        windowStart = -1.0
        features = null
        lastFixTime = -1.0
        lastSpeed = 0.0
    }

    fun release() {
        stop()
        clear()
        saveListener = null
        manager.setListener(null)
    }

    /** Time in seconds, acceleration in g. Each full second of values makes one feature set. */
    fun addAcceleration(time: Double, x: Double, y: Double, z: Double) {
        if (!running) return
        if (windowStart < 0 || time - windowStart >= 1.0) {
            if (window.isNotEmpty()) features = featuresOf(window)
            window.clear()
            windowStart = time
        }
        window.add(doubleArrayOf(x, y, z, sqrt(x * x + y * y + z * z)))
    }

    /**
     * A matched position (fix time in seconds): the speed since the previous one labels the last
     * second of acceleration, which the manager learns from.
     */
    fun addLocation(time: Double, fixTime: Double, latitude: Double, longitude: Double, matchingDistance: Double) {
        if (!running) return
        if (lastFixTime >= 0 && fixTime > lastFixTime) {
            val result = FloatArray(1)
            Location.distanceBetween(lastLatitude, lastLongitude, latitude, longitude, result)
            lastSpeed = result[0] / (fixTime - lastFixTime)
            val current = features
            if (current != null) {
                val sample = Sample(lastSpeed, *current)
                if (manager.addSample(sample)) {
                    saveListener?.storeModel(manager.bestModel)
                }
            }
        }
        lastFixTime = fixTime
        lastLatitude = latitude
        lastLongitude = longitude
    }

    /** Speed in m/s at the given time: 0 while the best model says stopped or there is none yet. */
    fun estimateSpeed(time: Double): Double {
        val model = manager.bestModel ?: return 0.0
        val current = features ?: return 0.0
        predictor.load(Sample(0.0, *current))
        return if (predictor.predict(model) <= 0) 0.0 else lastSpeed
    }

    /** Mean and spread of each axis and of the magnitude: eight features of one second. */
    private fun featuresOf(values: List<DoubleArray>): DoubleArray {
        val result = DoubleArray(8)
        for (axis in 0 until 4) {
            val mean = values.sumOf { it[axis] } / values.size
            val variance = values.sumOf { (it[axis] - mean) * (it[axis] - mean) } / values.size
            result[axis * 2] = mean
            result[axis * 2 + 1] = sqrt(variance)
        }
        return result
    }
}
