/*
 * Maps NLU result fields to the enums NLUResultInvoker acts on. The method string chooses the
 * search type, and the travel word chooses the route transit type. Values that do not match give
 * UNKNOWN or null.
 */
package jp.co.weltalin.android.app.navi.lsp.nlu

import jp.co.weltalin.android.app.navi.lsp.models.entities.nlu.NLUResultEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.nlu.ResultEntity
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager

/**
 * [NLUResultEntity] を元に検索種別判定
 */
internal fun resultType(nluResultEntity: NLUResultEntity): NLUResultInvoker.NLUResultType {
    return when (nluResultEntity.result.method) {
        "LOCAL" -> {
            val param = nluResultEntity.result.paramPlace
            // A null or empty paramPlace, or exactly "ここ", means search near the user; any other
            // place name, such as a station name, gives NEAR_SEARCH_FROM_POI.
            if (param.orEmpty().isEmpty() || nluResultEntity.result.paramPlace == "ここ") {
                NLUResultInvoker.NLUResultType.NEAR_SEARCH
            } else {
                NLUResultInvoker.NLUResultType.NEAR_SEARCH_FROM_POI
            }
        }
        "TRANSIT" -> NLUResultInvoker.NLUResultType.TRANSIT
        else -> NLUResultInvoker.NLUResultType.UNKNOWN
    }
}

/**
 * [ResultEntity] を元に交通手段の判定
 */
internal fun transitType(result: ResultEntity): RouteSearchManager.TransitType? {
    // Bus and train both map to TOTAL; any other word, null included, gives null.
    return when (result.paramTravelBy) {
        "徒歩" -> RouteSearchManager.TransitType.WALK
        "車" -> RouteSearchManager.TransitType.CAR
        "バス", "電車" -> RouteSearchManager.TransitType.TOTAL
        "自転車" -> RouteSearchManager.TransitType.BICYCLE
        "飛行機" -> RouteSearchManager.TransitType.FLIGHT
        else -> null
    }
}
