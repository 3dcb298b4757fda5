/*
 * Lists four route display modes: navigation, route total, route and route overview.
 */
package jp.co.weltalin.android.app.navi.lsp.map.route

enum class RouteMode {
    NAVIGATION,
    ROUTE_TOTAL,
    ROUTE,
    ROUTE_OVERVIEW
}
