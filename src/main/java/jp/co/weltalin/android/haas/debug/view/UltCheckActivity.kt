/*
 * Everything is set up once in onCreate: the two labels are filled by formatting string resources
 * with values read right away from reflection logger objects built on this activity, and the
 * button only wires a listener, so no beacon is sent until it is tapped.
 */
package jp.co.weltalin.android.haas.debug.view

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import jp.co.weltalin.android.haas.R
import jp.co.weltalin.android.haas.core.logger.ReflectionLoggerTelveVel
import jp.co.weltalin.android.haas.core.logger.ReflectionLoggerEvent
import jp.co.weltalin.android.haas.core.logger.ReflectionLoggerUserAgent

/**
 * Debug screen showing the logger type passed in the launching intent, the user agent and telvevel
 * read through the reflection loggers, and a button that sends a test event beacon.
 */
class UltCheckActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ult_check)

        findViewById<TextView>(R.id.loggerType).apply {
            // If the launching intent lacks the "logger_type" extra, getStringExtra returns null
            // and that null is passed into the format arguments.
            text = getString(R.string.logger_type, intent.getStringExtra("logger_type"))
        }
        findViewById<TextView>(R.id.userAgent).apply {
            val loggerUserAgent = ReflectionLoggerUserAgent(this@UltCheckActivity)
            text = getString(R.string.useragent, loggerUserAgent.userAgent)
        }
        findViewById<TextView>(R.id.telvevel).apply {
            val loggerTelveVel = ReflectionLoggerTelveVel(this@UltCheckActivity)
            text = getString(R.string.telvevel, loggerTelveVel.telvevel)
        }
        findViewById<Button>(R.id.doEventBeacon).apply {
            setOnClickListener {
                // A new event logger is built on every tap, using the application context rather
                // than the activity that the two readers above receive.
                ReflectionLoggerEvent(applicationContext).doEventBeacon(
                    "test1",
                    mapOf("aaaaa" to "bbbbb")
                )
            }
        }
    }
}
