/*
 * Remembers, per alert key, the date of the last alert stored, in a private preferences file named
 * "emg". getTimestamp returns 0 when that key was never written.
 */
package jp.co.weltalin.android.appnativeemg.appnativeemg.infra

import android.content.Context
import android.content.SharedPreferences
import app.emergency.EmergencyAlert

internal class EmgStore(private val preferences: SharedPreferences) {

    constructor(context: Context) : this(context.getSharedPreferences("emg", Context.MODE_PRIVATE))

    fun getTimestamp(result: EmergencyAlert): Long {
        return preferences.getLong(result.storeKey, 0L)
    }

    fun putTimestamp(type: EmergencyAlert) {
        preferences.edit().putLong(type.storeKey, type.date).apply()
    }

    companion object
}
