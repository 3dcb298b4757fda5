package jp.co.weltalin.android.app.carnavi.map.traffics

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.Calendar

/**
 * Refreshes the road traffic (VICS) layers every five minutes while started, and tells the
 * listener the minute of the day of the data shown (the last five-minute step).
 */
class VicsUpdateScheduler(context: Context?, private val listener: VicsUpdateListener) {
    interface VicsUpdateListener {
        fun onVicsUpdate(timeMinute: Int)
    }

    private val handler = Handler(Looper.getMainLooper())
    private var running = false

    private val update = object : Runnable {
        override fun run() {
            CarTrafficLayers.getInstance().refresh()
            val now = Calendar.getInstance()
            val minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
            listener.onVicsUpdate(minute - minute % STEP_MINUTES)
            handler.postDelayed(this, STEP_MINUTES * 60 * 1000L)
        }
    }

    fun start() {
        if (running) return
        running = true
        handler.post(update)
    }

    fun stop() {
        running = false
        handler.removeCallbacks(update)
    }

    private companion object {
        const val STEP_MINUTES = 5
    }
}
