package jp.co.weltalin.android.haas.core.data

import android.content.SharedPreferences
import java.util.Calendar
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import org.json.JSONObject

/**
 * Base of the SDK's preference stores: its properties are delegated to one SharedPreferences file
 * through the delegates below.
 */
abstract class BasePreferences {
    abstract val preference: SharedPreferences

    class StringPrefs(
        private val prefs: SharedPreferences,
        private val key: String,
        private val defaultValue: String?
    ) : ReadWriteProperty<Any, String?> {
        override fun getValue(thisRef: Any, property: KProperty<*>): String? = prefs.getString(key, defaultValue)

        override fun setValue(thisRef: Any, property: KProperty<*>, value: String?) {
            if (value == null) prefs.edit().remove(key).apply() else prefs.edit().putString(key, value).apply()
        }
    }

    /**
     * A string that reads back as the default once timeout milliseconds have passed since it was
     * written.
     */
    class TimedStringPrefs(
        private val prefs: SharedPreferences,
        private val key: String,
        private val defaultValue: String?,
        private val timeout: Long
    ) : ReadWriteProperty<Any, String?> {
        private val timeKey = "${key}_written_time"

        override fun getValue(thisRef: Any, property: KProperty<*>): String? {
            val written = prefs.getLong(timeKey, 0L)
            if (System.currentTimeMillis() - written > timeout) return defaultValue
            return prefs.getString(key, defaultValue)
        }

        override fun setValue(thisRef: Any, property: KProperty<*>, value: String?) {
            prefs.edit().putString(key, value).putLong(timeKey, System.currentTimeMillis()).apply()
        }
    }

    class LongPrefs(
        private val prefs: SharedPreferences,
        private val key: String,
        private val defaultValue: Long
    ) : ReadWriteProperty<Any, Long> {
        override fun getValue(thisRef: Any, property: KProperty<*>): Long = prefs.getLong(key, defaultValue)

        override fun setValue(thisRef: Any, property: KProperty<*>, value: Long) {
            prefs.edit().putLong(key, value).apply()
        }
    }

    class IntPrefs(
        private val prefs: SharedPreferences,
        private val key: String,
        private val defaultValue: Int
    ) : ReadWriteProperty<Any, Int> {
        override fun getValue(thisRef: Any, property: KProperty<*>): Int = prefs.getInt(key, defaultValue)

        override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) {
            prefs.edit().putInt(key, value).apply()
        }
    }

    /**
     * A string map, stored as one JSON object.
     */
    class StringMapPrefs(
        private val prefs: SharedPreferences,
        private val key: String,
        private val defaultValue: Map<String, String>
    ) : ReadWriteProperty<Any, Map<String, String>> {
        override fun getValue(thisRef: Any, property: KProperty<*>): Map<String, String> {
            val json = prefs.getString(key, null) ?: return defaultValue
            return runCatching {
                val obj = JSONObject(json)
                obj.keys().asSequence().associateWith { obj.getString(it) }
            }.getOrDefault(defaultValue)
        }

        override fun setValue(thisRef: Any, property: KProperty<*>, value: Map<String, String>) {
            prefs.edit().putString(key, JSONObject(value).toString()).apply()
        }
    }

    /**
     * A count that starts again from 0 each day at resetHour o'clock.
     */
    class DailyCounterPrefs(
        private val prefs: SharedPreferences,
        private val key: String,
        private val resetHour: Int
    ) : ReadWriteProperty<Any, Int> {
        private val dayKey = "${key}_day"

        private fun today(): Int = Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, -resetHour) }
            .let { it.get(Calendar.YEAR) * 1000 + it.get(Calendar.DAY_OF_YEAR) }

        override fun getValue(thisRef: Any, property: KProperty<*>): Int =
            if (prefs.getInt(dayKey, -1) == today()) prefs.getInt(key, 0) else 0

        override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) {
            prefs.edit().putInt(dayKey, today()).putInt(key, value).apply()
        }
    }
}
