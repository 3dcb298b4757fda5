/*
 * Hands route data to the activity-scoped RouteMapViewViewModel by setting its places value to a
 * RouteResult, and clears the route display by setting that value to null.
 */
package jp.co.weltalin.android.app.navi.lsp.map.route

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteMapViewViewModel
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteData

class RouteBalloonProvider(activity: FragmentActivity) {
    private val viewModel by lazy {
        ViewModelProvider(activity, ViewModelProvider.NewInstanceFactory()).get(
            RouteMapViewViewModel::class.java)
    }
    fun clear() {
        viewModel.places.value = null
    }

    fun showRoute(routeData: YTRouteData): Boolean {
        viewModel.places.value = RouteResult(routeData)
        // Returns true for every call.
        return true
    }
}
