package jp.co.lorrara.networkreachability

import android.content.Context

/**
 * Stand-in for the network reachability SDK's entry point (its measuring engine is not in this
 * project). It keeps what the caller sets up: the listener that receives measurement records, the
 * kinds of measurement, and whether periodic logging runs and at what interval. It measures
 * nothing, so no record reaches the listener unless a test hands one in through [deliver].
 */
object NetworkConnectivity {
    /** One measurement record: its keys and values as the logging server takes them. */
    fun interface Listener {
        fun onRecord(record: HashMap<String, String>)
    }

    private var listener: Listener? = null

    /** The kinds of measurement asked for ("intensity", "speed"). */
    var signalTypes: Set<String> = emptySet()
        private set

    /** The interval of periodic logging in minutes, or 0 while it is stopped. */
    var periodicIntervalMinute: Int = 0
        private set

    /** How many one-time measurements were asked for. */
    var oneTimeRequests: Int = 0
        private set

    @JvmStatic
    fun initialize(context: Context, signalTypes: Set<String>, listener: Listener) {
        this.signalTypes = signalTypes
        this.listener = listener
    }

    @JvmStatic
    fun logOnce() {
        oneTimeRequests++
    }

    @JvmStatic
    fun logPeriodic(intervalMinute: Int) {
        periodicIntervalMinute = intervalMinute
    }

    @JvmStatic
    fun stopLogPeriodic() {
        periodicIntervalMinute = 0
    }

    /** Hands a measurement record to the listener, as the engine does after each measurement. */
    @JvmStatic
    fun deliver(record: HashMap<String, String>) {
        listener?.onRecord(record)
    }
}
