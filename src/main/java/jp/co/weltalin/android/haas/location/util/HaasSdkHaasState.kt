package jp.co.weltalin.android.haas.location.util

import java.util.Date
import jp.co.weltalin.android.haas.HaasJobScheduler
import jp.co.weltalin.android.haas.util.HaasSdkState
import jp.co.weltalin.android.haas.util.ServiceType
import jp.co.weltalin.android.haas.util.StatusType

enum class HaasSaveStatusType(override val value: String) : StatusType {
    EventSaved("Haas.Save.EventSaved")
}

enum class HaasSendStatusType(override val value: String) : StatusType {
    SSensNotStart("Haas.Send.SSensNotStart"),
    InvalidSpaceId("Haas.Send.InvalidSpaceId"),
    NotLoggedIn("Haas.Send.NotLoggedIn"),
    DataEmpty("Haas.Send.DataEmpty"),
    EventSent("Haas.Send.EventSent")
}

enum class HaasSensorEventStatusType(override val value: String) : StatusType {
    EventStarted("Haas.Sensor.EventStarted"),
    EventCompleted("Haas.Sensor.EventCompleted")
}

enum class HaasSurroundingStatusType(override val value: String) : StatusType {
    EventStarted("Haas.Surrounding.EventStarted"),
    EventCompleted("Haas.Surrounding.EventCompleted")
}

/**
 * Statuses of the location service; each location sent is reported as EventSent with its time.
 */
class HaasSdkHaasState(listener: HaasJobScheduler.StateListener?) :
    HaasSdkState(ServiceType.SaveLocationService, listener) {
    var lastSentLocationTime: Date? = null
        private set

    fun sendLocation(time: Date) {
        lastSentLocationTime = time
        changeStatus(HaasSendStatusType.EventSent)
    }
}
