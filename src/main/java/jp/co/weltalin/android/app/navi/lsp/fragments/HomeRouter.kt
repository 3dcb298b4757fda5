/*
 * Opens route screens from the home feature. routeToHome targets a given place and takes its
 * origin from the shared route search conditions when that origin has a name. searchRoute waits
 * for the first non-null app info before opening a route with the caller's conditions.
 * routeHomeOrRegister reads the registered home place: if it has coordinates it routes there, and
 * otherwise it opens home registration.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel
import jp.co.weltalin.android.app.navi.lsp.models.RegisteredPlaceModel
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace
import jp.co.weltalin.android.app.navi.lsp.route.RouteResultBundle
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.apps.mic.maps.MainActivity

/**
 * Opens a route search to the registered home, or the home registration screen when none is set.
 */
object HomeRouter {
    @JvmStatic
    fun routeToHome(mainActivity: MainActivity, routePlace: RoutePlace, screenName: String?) {
        // The origin comes from the RouteSearchManager singleton. A null origin or an empty name
        // selects the overload that takes no origin.
        val fromPlace = RouteSearchManager.getInstance().conditions.fromPlace
        if (!fromPlace?.name.isNullOrEmpty()) {
            RouteFragment.open(mainActivity, routePlace, fromPlace, RouteResultBundle.FromType.FROM_ROUTE_TO, screenName)

        } else {
            RouteFragment.open(mainActivity, routePlace, RouteResultBundle.FromType.FROM_ROUTE_TO, screenName)
        }
    }

    @JvmStatic
    fun searchRoute(
        mainActivity: MainActivity,
        parameters: RouteSearchManager.RouteSearchConditions,
        screenName: String?
    ) {

        // Null app-info values are skipped and only the first non-null one is taken. Its value is
        // unused and only gates when the route screen opens. No error handler is given to
        // subscribe.
        AppInfoModel.getAppInfoStream()
            .filter { it != null }
            .first()
            .toSingle()
            .subscribe {
                // Opens inside the block passed to subscribe, using the caller's conditions unchanged,
                // always with TransitType.TOTAL.
                RouteFragment.open(
                    mainActivity,
                    parameters.toPlace,
                    parameters.fromPlace,
                    RouteSearchManager.TransitType.TOTAL,
                    RouteResultBundle.FromType.FROM_ROUTE_TO,
                    screenName,
                    parameters.viaPlaces,
                    parameters.dateTimeType,
                    true
                )
            }
    }

    fun routeHomeOrRegister(mainActivity: MainActivity) {
        // The handler runs for each place the observer emits. A place without coordinates, or no
        // place at all, leads to the HOME registration screen.
        RegisteredPlaceModel
            .observePlace(StorageKeys.Search.HOME)
            .subscribe({ place ->
                if (place != null && place.coordinates != null) {
                    routeToHome(mainActivity, RoutePlace.from(place), null)
                } else {
                    PlaceRegisterFragment.open(mainActivity, PlaceType.HOME, null, true)
                }
            }, {
                // On an error the throwable is only logged, and no screen is opened.
                AppLogger2.logThrowable(it)
            })
    }
}
