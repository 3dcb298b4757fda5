package jp.co.weltalin.android.haas.lorrara.util

import jp.co.weltalin.android.haas.HaasJobScheduler
import jp.co.weltalin.android.haas.util.HaasSdkState
import jp.co.weltalin.android.haas.util.ServiceType
import jp.co.weltalin.android.haas.util.StatusType

enum class LorraraSendStatusType(override val value: String) : StatusType {
    FinishedNetwork("Lorrara.FinishedNetwork"),
    FinishedThroughput("Lorrara.FinishedThroughput"),
    FinishedUnknown("Lorrara.FinishedUnknown"),
    FailedUltLog("Lorrara.FailedUltLog")
}

class HaasSdkLorraraState(listener: HaasJobScheduler.StateListener?) :
    HaasSdkState(ServiceType.NetworkLogging, listener)
