package jp.co.weltalin.android.haas.storevisit.common.util

import jp.co.weltalin.android.haas.HaasJobScheduler
import jp.co.weltalin.android.haas.util.HaasSdkState
import jp.co.weltalin.android.haas.util.ServiceType
import jp.co.weltalin.android.haas.util.StatusType

enum class SvSaveStatusType(override val value: String) : StatusType {
    EventSaved("Sv.Save.EventSaved")
}

enum class SvSendStatusType(override val value: String) : StatusType {
    DataEmpty("Sv.Send.DataEmpty"),
    EventSent("Sv.Send.EventSent"),
    SendFailed("Sv.Send.SendFailed")
}

enum class SvPolygonStatusType(override val value: String) : StatusType {
    EventInvalidWKT("Sv.Polygon.EventInvalidWKT"),
    EventPredicted("Sv.Polygon.EventPredicted"),
    EventSent("Sv.Polygon.EventSent")
}

/** Statuses of the store-visit services. */
class HaasSdkSvState(serviceType: ServiceType, listener: HaasJobScheduler.StateListener?) :
    HaasSdkState(serviceType, listener)
