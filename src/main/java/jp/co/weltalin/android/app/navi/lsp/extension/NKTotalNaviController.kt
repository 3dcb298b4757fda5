/*
 * Wraps the navigation kit's callback-based route summary search in suspend functions.
 * searchRouteSummaryBetween builds the search parameters from two RoutePlace values and hands them
 * to searchRouteSummary. That function suspends until the SearchCallback fires and then returns
 * the result as it is, including when it was cancelled or failed. Callers must therefore check
 * isSuccess on the result.
 */
package jp.co.weltalin.android.app.navi.lsp.extension

import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.navikit.core.NKLatLng
import jp.co.weltalin.android.navikit.route.summarysearch.NKSummarySearchParameters
import jp.co.weltalin.android.navikit.route.summarysearch.NKSummarySearchResult
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import app.navigation.route.RouteNavigator
import app.route.search.SearchCallback

internal fun NKSummarySearchResult.isSuccess(): Boolean {
    // All three conditions must hold: a result with no error flag but a non-empty errorMessage
    // still counts as a failure.
    return !isCanceled && !hasError() && errorMessage.isNullOrEmpty()
}

internal suspend fun RouteNavigator.searchRouteSummaryBetween(
    startPlace: RoutePlace,
    goalPlace: RoutePlace
): NKSummarySearchResult {
    val searchParam = NKSummarySearchParameters().apply {
        // The floor level is set only when coordinates exist. With null coordinates the endpoint
        // is explicitly cleared and its floor level keeps the default from
        // NKSummarySearchParameters.
        startPlace.coordinates?.let {
            // 開始位置
            fromFloorLevel = startPlace.floorLevel
            from = NKLatLng(it.latitude, it.longitude)
        } ?: run {
            from = null
        }
        goalPlace.coordinates?.let {
            // 終了位置
            toFloorLevel = goalPlace.floorLevel
            to = NKLatLng(it.latitude, it.longitude)
        } ?: run {
            to = null
        }
    }
    return searchRouteSummary(searchParam)
}

internal suspend fun RouteNavigator.searchRouteSummary(param: NKSummarySearchParameters) =
    suspendCancellableCoroutine<NKSummarySearchResult> { cont ->

        searchSummary(object : SearchCallback {

            // Cancelled and failed searches are logged at different levels, but every result is
            // delivered to the caller; none is turned into an exception.
            override fun onSearchResult(result: NKSummarySearchResult) {

                if (result.isCanceled) {
                    AppLogger2.logDebug("ルートサマリ検索中止")
                } else if (!result.isSuccess()) {
                    AppLogger2.logTrace("ルートサマリ検索エラー: ${result.errorCode} ${result.errorMessage}")
                }
                cont.resume(result)
            }
        }, param)

        // Cancelling the coroutine stops the search task running inside the navigator.
        cont.invokeOnCancellation {
            cancelSummaryTask()
        }
    }
