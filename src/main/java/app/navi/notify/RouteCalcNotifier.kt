/*
 * Keeps the last route calculation result, its non-null route summaries and the calculation type.
 * The update method replaces all three and marks this Observable changed, and hasValidRoute
 * reports whether that result succeeded with at least one route.
 */
package app.navi.notify

import java.util.Observable
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.RouteCalcResult
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YN_ROUTECALC_STATUS

class RouteCalcNotifier : Observable() {
    private var routeResult: RouteCalcResult? = null
    private val routes: ArrayList<YNNaviWrapper.RouteSummary> = arrayListOf()

    var calcType: YNNaviWrapper.YNRouteCalcType = YNNaviWrapper.YNRouteCalcType.Calc_New
        private set

    fun getRoutes(): ArrayList<YNNaviWrapper.RouteSummary> {
        // Returns a copy, so callers cannot alter the stored list.
        return ArrayList(routes)
    }

    /**
     * True only when a result exists, its status is OK and at least one route survived null
     * filtering.
     */
    fun hasValidRoute(): Boolean {
        val routeCalResult = routeResult
        if (routeCalResult != null) {
            if (routeCalResult.status == YN_ROUTECALC_STATUS.OK) {
                if (routes.size > 0) {
                    return true
                }
            }
        }
        return false
    }

    fun update(
        result: RouteCalcResult?,
        result_routes_p: List<YNNaviWrapper.RouteSummary?>?,
        type: YNNaviWrapper.YNRouteCalcType,
    ) {
        // Old routes are cleared first; a null list leaves no routes, and null entries are
        // dropped, so [a, null, b] stores [a, b].
        routes.clear()
        if (result_routes_p != null) {
            for (i in result_routes_p) {
                if (i != null) {
                    routes.add(i)
                }
            }
        }

        this.calcType = type
        routeResult = result
        setChanged()
    }
}
