/*
 * Forwards the entity-set-completed notice to each station's locationTrainTripData, in list order.
 */
@file:JvmName("YTRouteDataBaseKt")

package jp.co.weltalin.android.transit.ytransit_sdk.route.model

/**
 * 各駅に対してEntitySetの完了を通知する
 */
fun List<YTRouteStation>.notifyEntitySetCompleted() {
    forEach {
        it.locationTrainTripData.notifyEntitySetCompleted()
    }
}
