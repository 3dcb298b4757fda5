package jp.co.weltalin.android.app.navi.lsp.map.route

import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteData

/**
 * The transit route whose stations and sections the route balloons show on the map.
 */
class RouteResult(val route: YTRouteData)
