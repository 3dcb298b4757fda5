/*
 * Persists the SDK's key timestamps and version, AES IV, network traffic figures, send count and
 * last GPS fix in a private SharedPreferences file. Each value is a delegated property, so reads
 * and writes go straight to storage. Most properties use delegates from BasePreferences. The last
 * GPS fix uses LastGpsPrefs, which stores it as JSON with coarsened coordinates.
 */
package jp.co.weltalin.android.haas.storevisit.polygon.data

import android.content.Context
import android.content.SharedPreferences
import com.squareup.moshi.JsonAdapter
import jp.co.weltalin.android.haas.core.data.BasePreferences
import jp.co.weltalin.android.haas.core.util.OBJECT_MAPPER
import jp.co.weltalin.android.haas.storevisit.polygon.model.GpsData
import kotlin.math.round
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class SdkPreferences(
    context: Context
) : BasePreferences() {

    override val preference: SharedPreferences =
        context.getSharedPreferences("haas-sdk-storevisit-polygon", Context.MODE_PRIVATE)

    var rsaKeySavedTime: Long by LongPrefs(preference, RSA_KEY_SAVED_TIME, 0L)
    var rsaKeyVersion: Int by IntPrefs(preference, RSA_KEY_VERSION, 0)
    var aesKeySavedTime: Long by LongPrefs(preference, AES_KEY_SAVED_TIME, 0L)
    var aesKeyIv: String? by StringPrefs(preference, AES_KEY_IV, null)
    var networkTraffic: Long by LongPrefs(preference, NETWORK_TRAFFIC, 0L)
    var networkTrafficExpiredTime: Long by LongPrefs(preference, NETWORK_TRAFFIC_EXPIRED_TIME, 0L)
    var lastGps: GpsData? by LastGpsPrefs(preference, LAST_GPS_FOR_VALIDATION)
    var sendCount: Int by DailyCounterPrefs(preference, SEND_COUNT, 6)

    /**
     * Stores a GpsData as a JSON string under one key, returning null when nothing is stored or
     * the JSON cannot be parsed.
     */
    class LastGpsPrefs(
        private val prefs: SharedPreferences,
        private val key: String
    ) : ReadWriteProperty<Any, GpsData?> {

        companion object {
            /**
             * The adapter lives in the companion object, so it is created once on first use and
             * shared by all instances.
             */
            private val adapter: JsonAdapter<GpsData> by lazy {
                OBJECT_MAPPER.adapter(GpsData::class.java)
            }
        }

        override fun getValue(thisRef: Any, property: KProperty<*>): GpsData? {
            val stored = prefs.getString(key, null)
            return runCatching {
                stored?.let { json ->
                    adapter.fromJson(json)
                }
            }.getOrNull()
        }

        // For example, a latitude of 35.68149 becomes round(35681.49) * 0.001 ≈ 35.681.
        // kotlin.math.round sends exact halves to the even integer.
        override fun setValue(thisRef: Any, property: KProperty<*>, value: GpsData?) {
            // Latitude and longitude are rounded to three decimal places before saving.
            val positionValidGpsData = value?.copy(
                lat = round(value.lat * 1000) * 0.001,
                lng = round(value.lng * 1000) * 0.001
            )
            // Assigning null, or a failed serialization, writes nothing, so any previously stored
            // fix stays in place.
            runCatching {
                positionValidGpsData?.let { adapter.toJson(it) }
            }.getOrNull()?.let { json ->
                prefs.edit().putString(key, json).apply()
            }
        }
    }

    /**
     * Keys inside the haas-sdk-storevisit-polygon preferences file. Changing one orphans the value
     * already stored under the old name.
     */
    companion object {
        private const val RSA_KEY_SAVED_TIME = "rsa_key_saved_time"
        private const val RSA_KEY_VERSION = "rsa_key_version"
        private const val AES_KEY_SAVED_TIME = "aes_key_saved_time"
        private const val AES_KEY_IV = "aes_key_iv"
        private const val NETWORK_TRAFFIC = "network_traffic"
        private const val NETWORK_TRAFFIC_EXPIRED_TIME = "network_traffic_expired_time"
        private const val SEND_COUNT = "send_count"
        private const val LAST_GPS_FOR_VALIDATION = "last_gps_for_validation"
    }
}
