package jp.co.weltalin.android.haas.util

import android.os.Bundle
import jp.co.weltalin.android.haas.HaasJobScheduler
import org.json.JSONObject

/**
 * The SDK's services and jobs, as they report their status.
 */
enum class ServiceType {
    SendPointJobService,
    SaveLocationService,
    SavePointService,
    PredictPolygonService,
    CheckInJobService,
    UserBasicInfoJobService,
    NetworkLogging
}

/**
 * A status a service reports; value is the text the status log carries.
 */
interface StatusType {
    val value: String
}

enum class ForceStopStatusType(override val value: String) : StatusType {
    ForceStopApiRequestFailed("ForceStop.ApiRequestFailed"),
    ForceStopped("ForceStop.ForceStopped")
}

enum class CheckLocationOptInStatusType(override val value: String) : StatusType {
    AccessTokenEmpty("OptIn.AccessTokenEmpty"),
    EventStarted("OptIn.EventStarted"),
    EventFinished("OptIn.EventFinished"),
    NotGranted("OptIn.NotGranted"),
    OptInRequestFailed("OptIn.RequestFailed"),
    OptInInvalidResponse("OptIn.InvalidResponse")
}

/**
 * Hands the statuses of one service to the scheduler's state listener.
 */
open class HaasSdkState(
    val serviceType: ServiceType,
    private val listener: HaasJobScheduler.StateListener?
) {
    fun changeStatus(status: StatusType) {
        listener?.onStatusChanged(serviceType, status)
    }
}

fun Bundle.putStringMap(key: String, map: Map<String, String>) {
    putString(key, JSONObject(map).toString())
}

fun Bundle.getStringMap(key: String, defaultValue: Map<String, String>): Map<String, String> {
    val json = getString(key) ?: return defaultValue
    return runCatching {
        val obj = JSONObject(json)
        obj.keys().asSequence().associateWith { obj.getString(it) }
    }.getOrDefault(defaultValue)
}
