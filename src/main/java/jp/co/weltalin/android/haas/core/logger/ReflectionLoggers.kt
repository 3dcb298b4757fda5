package jp.co.weltalin.android.haas.core.logger

import android.content.Context
import jp.co.weltalin.android.haas.core.util.SdkLog

/**
 * The SDK reaches the host app's loggers through reflection, so that it links to none of them:
 * each member gives an empty result when the host app lacks the logger.
 */
private const val TAG = "ReflectionLogger"

private fun invokeStatic(className: String, method: String, types: Array<Class<*>>, vararg args: Any?): Any? =
    try {
        Class.forName(className).getMethod(method, *types).invoke(null, *args)
    } catch (e: ReflectiveOperationException) {
        SdkLog.debug(TAG, "reflection error.", e)
        null
    }

/**
 * The device's equipment id (telvevel), made by the host app's telvevel generator.
 */
class ReflectionLoggerTelveVel(private val context: Context) {
    val telvevel: String
        get() = invokeStatic(
            "telvevel.TelveVelGenerator", "generateTelveVel", arrayOf(Context::class.java), context.applicationContext
        ) as? String ?: ""
}

/**
 * The user agent of the host app.
 */
class ReflectionLoggerUserAgent(private val context: Context) {
    val userAgent: String
        get() = invokeStatic(
            "jp.co.weltalin.android.app.navi.lsp.utils.UserAgentProvider", "getUserAgent",
            arrayOf(Context::class.java), context.applicationContext
        ) as? String ?: ""
}

/**
 * Event beacons, sent through the host app's sensor logger (HSmartSensor).
 */
class ReflectionLoggerEvent(private val context: Context) {
    fun doEventBeacon(eventName: String, params: Map<String, String>): Boolean =
        try {
            val sensorClass = Class.forName("jp.co.weltalin.android.hssens.HSmartSensor")
            val sensor = sensorClass.getMethod("getInstance").invoke(null)
            sensorClass.getMethod("send", String::class.java, HashMap::class.java)
                .invoke(sensor, eventName, HashMap(params)) as? Boolean ?: false
        } catch (e: ReflectiveOperationException) {
            SdkLog.debug(TAG, "reflection error.", e)
            false
        }
}
