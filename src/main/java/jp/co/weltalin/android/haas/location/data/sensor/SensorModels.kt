package jp.co.weltalin.android.haas.location.data.sensor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.BatteryManager
import jp.co.weltalin.android.haas.location.model.BatteryTemperatureData
import jp.co.weltalin.android.haas.location.model.PressureData
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Battery temperatures from the battery broadcasts, as a channel (register on the main thread).
 */
class BatteryTemperatureModelImpl(private val context: Context) : BroadcastReceiver() {
    private var channel: Channel<BatteryTemperatureData>? = null

    fun registerReceiver(): ReceiveChannel<BatteryTemperatureData> {
        val ch = Channel<BatteryTemperatureData>(Channel.CONFLATED)
        channel = ch
        context.registerReceiver(this, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        return ch
    }

    override fun onReceive(context: Context, intent: Intent) {
        val temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Int.MIN_VALUE)
        if (temperature != Int.MIN_VALUE) {
            channel?.trySend(BatteryTemperatureData(temperature))
        }
    }

    fun unregisterReceiver() {
        runCatching { context.unregisterReceiver(this) }
        channel?.close()
    }
}

/**
 * Air pressure from the pressure sensor, as a channel; closed at once on a device without one.
 */
class PressureModelImpl(private val context: Context) : SensorEventListener {
    private var channel: Channel<PressureData>? = null
    private val sensorManager by lazy { context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager }

    fun registerReceiver(): ReceiveChannel<PressureData> {
        val ch = Channel<PressureData>(Channel.CONFLATED)
        channel = ch
        val sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_PRESSURE)
        if (sensor == null) {
            ch.close()
        } else {
            sensorManager?.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        }
        return ch
    }

    override fun onSensorChanged(event: SensorEvent) {
        channel?.trySend(PressureData(event.values[0]))
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    fun unregisterReceiver() {
        sensorManager?.unregisterListener(this)
        channel?.close()
    }
}
