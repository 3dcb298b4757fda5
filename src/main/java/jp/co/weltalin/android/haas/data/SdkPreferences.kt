/*
 * Stores SDK state in a private SharedPreferences file through property delegates, so each
 * property reads and writes its own key. Opt-in state is kept as an enum name with a 24-hour
 * timeout, next to an update timestamp and retry counters, and resetOptIn clears them together.
 * The force-stop API response is kept as JSON text and converted through a lazily built Moshi
 * adapter on each access. Launch flags, the service key and the location permission values have
 * private setters, so within this class only saveLaunchOptions changes them, and it also stamps
 * the scheduling time.
 */
package jp.co.weltalin.android.haas.data

import android.content.Context
import android.content.SharedPreferences

import com.squareup.moshi.JsonAdapter

import java.util.concurrent.TimeUnit

import jp.co.weltalin.android.haas.HaasJobScheduler
import jp.co.weltalin.android.haas.core.data.BasePreferences
import jp.co.weltalin.android.haas.core.util.OBJECT_MAPPER
import jp.co.weltalin.android.haas.model.OptInState

class SdkPreferences(context: Context) : BasePreferences() {

    /**
     * Every delegate below is given this instance, so all keys live in the one "haas-sdk" file.
     */
    override val preference: SharedPreferences =
        context.getSharedPreferences("haas-sdk", Context.MODE_PRIVATE)

    var haasJobVersion by StringPrefs(
        preference,
        HAAS_JOB_VERSION,
        null
    )

    /**
     * opt-in状態. 未保存または期限切れの場合は EXPIRED.
     */
    var isOptInEnabled: OptInState
        get() = _isOptInEnabled?.let { OptInState.valueOf(it) } ?: OptInState.EXPIRED
        set(value) {
            // The name and then the timestamp are written together, so setting this property keeps
            // both keys in step, while the backing string alone would not.
            _isOptInEnabled = value.name
            updateTimeOfOptInEnabled = System.currentTimeMillis()
        }

    /**
     * Backed by a timed delegate given TIMEOUT_OPT_IN. The getter above maps a null result to
     * EXPIRED, and OptInState.valueOf throws if the stored text is not an enum name.
     */
    private var _isOptInEnabled by TimedStringPrefs(
        preference,
        OPT_IN_ENABLED,
        OptInState.EXPIRED.name,
        TIMEOUT_OPT_IN
    )

    /**
     * opt-in状態を更新した時間.
     */
    var updateTimeOfOptInEnabled by LongPrefs(
        preference,
        OPT_IN_ENABLED_UPDATE_TIME,
        0
    )

    /**
     * opt-in のリトライ回数を管理.
     */
    var optInLatestRetryTimes by IntPrefs(
        preference,
        OPT_IN_LATEST_RETRY_TIMES,
        0
    )

    /**
     * opt-in のリトライ間隔を管理.
     */
    var optInLatestRetryInterval by LongPrefs(
        preference,
        OPT_IN_LATEST_RETRY_INTERVAL,
        10
    )

    fun resetOptIn() {
        // The setter stamps the update time here, but the removal below then deletes that key.
        // Afterwards the update time, retry count and retry interval read back their defaults 0, 0
        // and 10.
        isOptInEnabled = OptInState.EXPIRED
        // retryの情報削除もする
        preference.edit()
            .remove(OPT_IN_ENABLED_UPDATE_TIME)
            .remove(OPT_IN_LATEST_RETRY_TIMES)
            .remove(OPT_IN_LATEST_RETRY_INTERVAL)
            .apply()
    }

    private var _forceStopJson by StringPrefs(
        preference,
        FORCE_STOP_JSON,
        null
    )

    var forceStopJson: ForceStopApiResponse?
        get() {
        // Any failure becomes null. A missing value is passed as empty text, which the adapter
        // cannot parse, and malformed stored JSON ends the same way.
        return runCatching {
            FORCE_STOP_JSON_ADAPTER.fromJson(_forceStopJson ?: "")
        }.getOrNull()
    }
        set(value) {
        // Serialized with the same adapter that the getter uses to read it back.
        _forceStopJson = FORCE_STOP_JSON_ADAPTER.toJson(value)
    }

    var lastForceStopCheckedTime by LongPrefs(
        preference,
        LAST_FORCE_STOP_CHECKED_TIME,
        0L
    )

    var forceStopLastModifiedHeader by StringPrefs(
        preference,
        FORCE_STOP_LAST_MODIFIED_HEADER,
        null
    )

    /**
     * Defaults to 3 until saveLaunchOptions stores a value; isStoreVisitEnabled and
     * isSensorEnabled share this default.
     */
    var isHaasEnabled by IntPrefs(
        preference,
        HAAS_ENABLED,
        3
    )
        private set

    var isStoreVisitEnabled by IntPrefs(
        preference,
        SV_ENABLED,
        3
    )
        private set

    var storeVisitSendOption by StringMapPrefs(
        preference,
        SV_SEND_OPTION,
        emptyMap()
    )
        private set

    var isSensorEnabled by IntPrefs(
        preference,
        SENSOR_ENABLED,
        3
    )
        private set

    /**
     * The three location values default to -1 and are filled only from the arguments of
     * saveLaunchOptions.
     */
    var accessFineLocation by IntPrefs(
        preference,
        ACCESS_FINE_LOCATION,
        -1
    )
        private set

    var accessCoarseLocation by IntPrefs(
        preference,
        ACCESS_COARSE_LOCATION,
        -1
    )
        private set

    var accessBackgroundLocation by IntPrefs(
        preference,
        ACCESS_BACKGROUND_LOCATION,
        -1
    )
        private set

    var lastScheduledTime by LongPrefs(
        preference,
        LAST_SCHEDULED_TIME,
        0
    )
        private set

    var serviceKey by StringPrefs(
        preference,
        SERVICE_KEY,
        null
    )
        private set

    fun saveLaunchOptions(
        params: HaasJobScheduler.LaunchOptions,
        fineLocation: Int,
        coarseLocation: Int,
        backgroundLocation: Int
    ) {
        isHaasEnabled = params.haasEnabled
        isStoreVisitEnabled = params.storeVisitEnabled
        storeVisitSendOption = params.storeVisitSendOptions
        isSensorEnabled = params.sensorDataRetrieveEnabled
        serviceKey = params.serviceKey
        accessFineLocation = fineLocation
        accessCoarseLocation = coarseLocation
        accessBackgroundLocation = backgroundLocation
        // Written last, after all the options, as the time these launch settings were saved.
        lastScheduledTime = System.currentTimeMillis()
    }

    companion object {

        /**
         * 24 hours, which is 86,400,000 ms, passed to the opt-in delegate.
         */
        private val TIMEOUT_OPT_IN = TimeUnit.HOURS.toMillis(24)

        private const val HAAS_JOB_VERSION = "haas_job_version"

        private const val OPT_IN_ENABLED = "opt_in_enabled"
        private const val OPT_IN_ENABLED_UPDATE_TIME = "opt_in_enabled_update_time"
        private const val OPT_IN_LATEST_RETRY_TIMES = "opt_in_latest_retry_times"
        private const val OPT_IN_LATEST_RETRY_INTERVAL = "opt_in_latest_retry_interval"

        private const val FORCE_STOP_JSON = "force_stop_json"
        private const val LAST_FORCE_STOP_CHECKED_TIME = "last_force_stop_checked_time"
        private const val FORCE_STOP_LAST_MODIFIED_HEADER = "force_stop_last_modified_header"
        private const val HAAS_ENABLED = "haas_enabled"
        private const val SV_ENABLED = "sv_enabled"
        private const val SV_SEND_OPTION = "sv_send_option"
        private const val SENSOR_ENABLED = "sensor_enabled"
        private const val LAST_SCHEDULED_TIME = "last_scheduled_time"
        private const val SERVICE_KEY = "service_key"
        private const val ACCESS_FINE_LOCATION = "access_fine_location"
        private const val ACCESS_COARSE_LOCATION = "access_coarse_location"
        private const val ACCESS_BACKGROUND_LOCATION = "access_background_location"

        /**
         * Built on first use from OBJECT_MAPPER, then shared by every instance through the
         * companion object.
         */
        private val FORCE_STOP_JSON_ADAPTER: JsonAdapter<ForceStopApiResponse> by lazy {
            OBJECT_MAPPER.adapter(ForceStopApiResponse::class.java)
        }
    }
}
