package app.navi

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec

/** Answers the Flutter screens whether the device has a compass (magnetic field sensor). */
class SensorChannel(messenger: BinaryMessenger, private val context: Context) {
    init {
        BasicMessageChannel<Any?>(messenger, "jp.co.weltalin.YNaviApp/sensor", StandardMessageCodec())
            .setMessageHandler { _, reply ->
                val manager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
                reply.reply(manager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null)
            }
    }
}
