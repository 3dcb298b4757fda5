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
        private val destination: RoutePlace?
) {
    private var routeData: NKRouteData? = null
    private var totalDistance = 0.0
    private var remainingDistance = 0.0
    private var progressPercent = 0
    private var isRerouted = false

    fun getDestination(): RoutePlace? {
        return destination
    }

    fun getRemainingDistance(): Double {
        return remainingDistance
    }

    fun getProgressPercent(): Int {
        return progressPercent
    }

    fun getRouteData(): NKRouteData? {
        return routeData
    }

    fun getTotalDistance(): Double {
        return totalDistance
    }

    fun isRerouted(): Boolean {
        return isRerouted
    }

    /**
     * 距離更新による進捗計算。
     */
    fun updateDistance(distance: Double): Boolean {
        // With no route or a zero total, nothing is updated and false is returned.
        if (totalDistance <= 0.0) return false
        val percent =
                if (distance >= totalDistance) 0 else ((100 * (totalDistance - distance)) / totalDistance).toInt()
        // Set before the change check, so it updates even when the percent does not.
        remainingDistance = totalDistance - distance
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
        // Runs on every call, even when the route is unchanged.
        data?.resetWalkViaFromRoute()

        var shouldUpdate = false
        // Compared with equals; an equal route leaves the total, progress and view model
        // untouched.
        if (routeData != data) {
            routeData = data
            totalDistance = data?.totalDistanceMeter ?: 0.0
            progressPercent = 0
            shouldUpdate = true

            if (data == null) {
                routeDataViewModel.getRoutes().setValue(null)
                routeDataViewModel.getAlternateRoutes().setValue(null)
            } else {
                routeDataViewModel.getRoutes().setValue(RouteLineBuilder.buildRouteResult(data, false, false))
                routeDataViewModel
                        .getAlternateRoutes()
                        .setValue(RouteLineBuilder.buildRouteResult(data, true, true))
                routeDataViewModel.getLoading().setValue(true)
            }
        }

        // Returns true when the route or the reroute flag changed.
        if (isRerouted == this.isRerouted && !shouldUpdate) {
            return false
        }
        this.isRerouted = isRerouted
        return true
    }
}
