/*
 * Keeps the active route and its total length, and turns distance updates into a whole-number
 * progress percentage. When the route changes it pushes route lines to RouteMapStateViewModel.
 * Both update methods return true only when something a caller should redraw has changed.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.route

import jp.co.weltalin.android.app.navi.lsp.map.route.RouteLineBuilder
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteMapStateViewModel
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKRouteData

/**
 * Tracks route state and distance/progress updates for the user.
 */
class RouteProgressTracker(
        private var departure: RoutePlace?,
        val destination: RoutePlace?
) {
    var routeData: NKRouteData? = null
        private set
    var totalDistance = 0.0
        private set
    var remainingDistance = 0.0
        private set
    var progressPercent = 0
        private set
    var isRerouted = false
        private set

    /**
     * 距離更新による進捗計算。
     */
    fun updateDistance(distance: Double): Boolean {
        // With no route, or a route of zero length, there is nothing to divide by, so the update
        // is dropped and remainingDistance is left alone.
        if (totalDistance <= 0.0) return false
        // With totalDistance 1000, distance 250 gives 75 and a remainingDistance of 750. Distance
        // 1200 gives 0 while remainingDistance becomes -200.
        val percent =
                if (distance >= totalDistance) 0 else ((100 * (totalDistance - distance)) / totalDistance).toInt()
        remainingDistance = totalDistance - distance
        // remainingDistance is already stored, so an unchanged percent still updates it but
        // returns false.
        if (percent == progressPercent) return false
        progressPercent = percent
        return true
    }

    /**
     * ルート、総距離、表示用データをセット。
     */
    fun setRoute(
            data: NKRouteData?,
            isRerouted: Boolean,
            routeDataViewModel: RouteMapStateViewModel
    ): Boolean {
        // Runs on every call, even when the same route is passed again.
        data?.resetWalkViaFromRoute()

        var shouldUpdate = false
        // A new route resets progress to 0 but leaves remainingDistance unchanged until the next
        // updateDistance.
        if (routeData != data) {
            routeData = data
            totalDistance = data?.totalDistanceMeter ?: 0.0
            progressPercent = 0
            shouldUpdate = true

            if (data == null) {
                routeDataViewModel.routes.setValue(null)
                routeDataViewModel.alternateRoutes.setValue(null)
            } else {
                routeDataViewModel.routes.setValue(RouteLineBuilder.buildRouteResult(data, false, false))
                routeDataViewModel
                        .alternateRoutes
                        .setValue(RouteLineBuilder.buildRouteResult(data, true, true))
                // loading is set only for a non-null route.
                routeDataViewModel.loading.setValue(true)
            }
        }

        // Returns true when the route changed or when only the reroute flag flipped.
        if (isRerouted == this.isRerouted && !shouldUpdate) {
            return false
        }
        this.isRerouted = isRerouted
        return true
    }
}
